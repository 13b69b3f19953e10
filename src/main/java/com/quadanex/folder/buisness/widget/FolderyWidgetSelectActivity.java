/*
 * Lets the user choose a folder for the app widget being configured. onCreate reads the widget id
 * from the launch intent and closes the screen when none was given. The folder list is filled from
 * onCreateOptionsMenu, so it appears only once the toolbar menu has been inflated.
 */
package com.quadanex.folder.buisness.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

public class FolderyWidgetSelectActivity extends AppCompatActivity {

    private Menu menu;
    private Toolbar toolbar;
    private ListView folderListView;
    /**
     * Starts as INVALID_APPWIDGET_ID so that a launch without extras fails the check in onCreate.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_select_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();

        if (extras != null) {
            // Missing extras or a missing key leave the id at INVALID_APPWIDGET_ID.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() only asks for the activity to close, so the rest of onCreate still runs and the
        // list view is still looked up.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        folderListView = findViewById(R.id.folderListView);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.widget_select_menu, menu);
        this.menu = menu;

        // The list is built here rather than in onCreate, which ties loading to the menu being
        // created.
        updateUI();

        return true;
    }

    private void updateUI() {
        // Reads every folder row through the shared database, sorted by the FO_TITLE column.
        FolderDataAccess folderDataAccess = new FolderDataAccess(getBaseContext());
        ArrayList<FolderDomain> folderList = folderDataAccess.getListItems("FO_TITLE");

        // The adapter receives the activity, the list view and the widget id along with the
        // folders.
        FolderyAdapter adapter = new FolderyAdapter(getBaseContext(), this, this.folderListView, appWidgetId, folderList);
        folderListView.setAdapter(adapter);
    }
}
