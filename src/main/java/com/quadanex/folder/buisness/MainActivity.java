/*
 * Entry screen: on create it sets up the toolbar, registers itself with Utilities, reads the
 * billing state and then fills the folder list. Screens it starts (Options for a new folder here,
 * Options or Order through FolderAdapter) return to onActivityResult, which calls updateUI.
 * updateUI rebuilds the adapter from the database and broadcasts an update request to the widget
 * provider.
 */
package com.quadanex.folder.buisness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.quadanex.folder.R;
import com.quadanex.folder.buisness.widget.FolderyAppWidgetProvider;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

/**
 * Launcher screen: lists the folders with their apps, and creates new ones.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView folderListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same toolbar and folder list as the widget's folder picker.
        setContentView(R.layout.widget_select_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Lets other code reach this screen to reload it, and reads PRO before any list is built.
        Utilities.mainActivity = this;
        Utilities.initInApp(this);

        folderListView = findViewById(R.id.folderListView);
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_folder) {
            // No folder id is sent, so Options starts on a new folder; request code 1 matches what
            // FolderAdapter uses.
            startActivityForResult(new Intent(getBaseContext(), OptionsActivity.class), 1);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and any result, cancelled ones included.
        updateUI();
    }

    /**
     * Reloads the folders, and has the placed widgets follow what was edited.
     */
    public void updateUI() {
        FolderDataAccess folderDataAccess = new FolderDataAccess(getBaseContext());
        // Sorted by the title column, so "Travel" comes before "Work".
        ArrayList<FolderDomain> folderList = folderDataAccess.getListItems("FO_TITLE");
        // A new adapter each time, so rows pick up edited settings as well as added or removed
        // folders.
        folderListView.setAdapter(new FolderAdapter(getBaseContext(), this, folderListView, folderList));

        Intent intent = new Intent(this, FolderyAppWidgetProvider.class);
        intent.setAction(FolderyAppWidgetProvider.REQUEST_UPDATE);
        // Sent on every reload, so the placed widgets redraw even when nothing changed.
        sendBroadcast(intent);
    }
}
