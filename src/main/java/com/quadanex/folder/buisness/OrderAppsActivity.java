/*
 * Shows the apps of one folder in a list whose order can be changed. onCreate reads the folder id
 * from the launching intent's extras and, when one is given, loads that folder through
 * FolderDataAccess. updateUI then loads the folder's apps sorted by AP_ORDER and gives the same
 * list object to both the DynamicListView and an AppOrderAdapter.
 */
package com.quadanex.folder.buisness;

import android.app.Activity;
import android.os.Bundle;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

/**
 * Activity for order the apps of a folder
 *
 */
public class OrderAppsActivity extends Activity {

    public static final String PARAM_IDFOLDER = "idFolder";

    private DynamicListView orderListView;
    private FolderDomain folderDomain;
    private FolderDataAccess folderDataAccess;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.orderapps_layout);

        // obtain parameters
        Bundle bundle = this.getIntent().getExtras();

        folderDataAccess = new FolderDataAccess(getBaseContext());
        folderDomain = new FolderDomain();

        if (bundle != null)
        {
            // A missing extra yields -1, which keeps the freshly created FolderDomain and skips
            // the database lookup.
            folderDomain.id = bundle.getInt(PARAM_IDFOLDER, -1);

            if (folderDomain.id != -1)
            {
                // getItem receives a domain with only its id filled in, and its result replaces
                // folderDomain.
                folderDomain = folderDataAccess.getItem(folderDomain);
            }
        }

        // The list view must be found before updateUI runs, because updateUI writes into it.
        this.orderListView = this.findViewById(R.id.orderListView);

        updateUI();
    }

    private void updateUI()
    {
        AppDataAccess appDataAccess = new AppDataAccess(getBaseContext());
        ArrayList<AppDomain> apps = appDataAccess.getListItems("AP_FOLDER_ID = " + this.folderDomain.id, "AP_ORDER");

        // The list view and the adapter share this one ArrayList instance.
        this.orderListView.setAppList(apps);
        AppOrderAdapter appAdapter = new AppOrderAdapter(getBaseContext(), this, apps, this.folderDomain);
        this.orderListView.setAdapter(appAdapter);
    }
}
