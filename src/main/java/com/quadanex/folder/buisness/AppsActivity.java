/*
 * Lets the user pick launchable apps to add to a folder whose ID comes in the starting intent. The
 * list is built on a background thread by LoadApplications, which onCreateOptionsMenu starts, so
 * loading begins once the menu exists. The background step leaves out apps already stored for the
 * folder and sorts the rest by label, and onPostExecute attaches the adapter and closes the
 * progress dialog on the UI thread. A tap stores the app, hides its tile and enforces the
 * free-version limit and Giganticon Mode's limit of one app. Leaving by Back or Home sets
 * RESULT_OK.
 */
package com.quadanex.folder.buisness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsActivity extends AppCompatActivity {
    private GridView appsGridView;
    private Toolbar toolbar;
    private Menu menu;
    /**
     * Stays -1 when the extra is absent; folderDomain is then never read from storage.
     */
    private int idFolder;
    private FolderDomain folderDomain;
    /**
     * Kept so onDestroy can cancel a load that is still running and close its dialog.
     */
    private LoadApplications loadApplications;

    public final static String PARAM_PACKAGENAME = "packageName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_layout);

        //Assign Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // -1 is both the default and the marker for "no folder given".
            idFolder = bundle.getInt(OptionsActivity.PARAM_IDFOLDER, -1);
            if (idFolder != -1) {
                FolderDataAccess folderDataAccess = new FolderDataAccess(getBaseContext());
                folderDomain = new FolderDomain();
                folderDomain.id = idFolder;
                folderDomain = folderDataAccess.getItem(folderDomain);
            }
        }

        appsGridView = findViewById(R.id.appsGridView);

        appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The cast holds because PackageAdapter's items are ResolveInfo objects from the
                // launcher query.
                ResolveInfo resolveInfo = (ResolveInfo) appsGridView.getItemAtPosition(position);
                ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;

                AppDataAccess appDataAccess = new AppDataAccess(getBaseContext());
                // Counts the rows already stored for this folder, read again on each tap, so
                // earlier inserts from this screen count.
                Integer appsCount = appDataAccess.getListItems("AP_FOLDER_ID = " + idFolder, "AP_FOLDER_ID").size();
                // Inserts go ahead freely while the stored count is below MAX_APPS_TRIAL. From
                // there on, showOnlyInPRO decides.
                if (appsCount < Utilities.MAX_APPS_TRIAL) {
                    // In Giganticon Mode one app is the limit: with a count of 0 the tap inserts,
                    // and with a count of 1 it only shows the toast.
                    if (appsCount >= 1 && folderDomain.giganticonMode) {
                        Toast.makeText(getBaseContext(), "In Giganticon Mode, you can only select one icon", Toast.LENGTH_SHORT).show();
                    } else {
                        AppDomain appDomain = new AppDomain();
                        appDomain.idFolder = idFolder;
                        appDomain.packageName = applicationInfo.packageName;
                        appDataAccess.insertItem(appDomain);

                        // The tile is hidden instead of reloading the whole list, so the app
                        // cannot be tapped again on this screen.
                        view.setVisibility(View.GONE);

                        final PackageManager packageManager = getBaseContext().getPackageManager();
                        Toast.makeText(getBaseContext(), packageManager.getApplicationLabel(applicationInfo) + " app added to the folder.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Past the free limit, the insert happens only when showOnlyInPRO returns
                    // true.
                    if (Utilities.showOnlyInPRO(AppsActivity.this, "Free version is limited to only " + Utilities.MAX_APPS_TRIAL + " apps", true)) {
                        AppDomain appDomain = new AppDomain();
                        appDomain.idFolder = idFolder;
                        appDomain.packageName = applicationInfo.packageName;
                        appDataAccess.insertItem(appDomain);

                        view.setVisibility(View.GONE);

                        final PackageManager packageManager = getBaseContext().getPackageManager();
                        Toast.makeText(getBaseContext(), packageManager.getApplicationLabel(applicationInfo) + " app added to the folder.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps_menu, menu);
        this.menu = menu;

        // Loading starts here, after the menu exists, and not in onCreate.
        updateUI();

        return true;
    }

    @Override
    public void onBackPressed() {
        finishAppSelect();
    }

    private void finishAppSelect() {
        // RESULT_OK is set on every exit path, whether or not any app was added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                finishAppSelect();
                break;
            default:
                break;
        }
        // Returns true for every item, so no item falls through to the default handling.
        return true;
    }

    private void updateUI() {
        // A new task is built each time because an AsyncTask instance can be executed only once.
        loadApplications = new LoadApplications();
        loadApplications.execute();
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes (rotated or left) is cancelled, so its
        // onPostExecute never touches the old window, and its dialog is closed with the screen.
        if (loadApplications != null) {
            loadApplications.cancel(true);
            loadApplications.progress.dismiss();
        }
        super.onDestroy();
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;
        private PackageAdapter packageAdapter = null;

        @Override
        protected Void doInBackground(final Void... params) {
            final PackageManager pm = getPackageManager();

            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only activities that handle MAIN with the LAUNCHER category are listed, so apps
            // without a launcher icon never appear.
            final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

            final List<ResolveInfo> installedApps = new ArrayList<ResolveInfo>();

            AppDataAccess appDataAccess = new AppDataAccess(getBaseContext());
            for (ResolveInfo resolveInfo : apps) {
                // Apps already stored for this folder are left out, so the grid lists only apps
                // that can still be added.
                if (!appDataAccess.existItem("AP_FOLDER_ID = " + idFolder + " AND AP_PACKAGENAME = '" + resolveInfo.activityInfo.packageName + "'")) {
                    installedApps.add(resolveInfo);

                }
            }

            Collections.sort(installedApps, new Comparator<ResolveInfo>() {
                @Override
                public int compare(final ResolveInfo lhs, final ResolveInfo rhs) {
                    // Compares labels ignoring case: "Camera", "calendar" and "Browser" sort as
                    // Browser, calendar, Camera.
                    return pm.getApplicationLabel(lhs.activityInfo.applicationInfo).toString().compareToIgnoreCase(pm.getApplicationLabel(rhs.activityInfo.applicationInfo).toString());
                }
            });

            FolderDataAccess folderDataAccess = new FolderDataAccess(getBaseContext());
            FolderDomain folderDomain = new FolderDomain();
            folderDomain.id = idFolder;
            // This local copy of the folder is read separately from the activity's field.
            folderDomain = folderDataAccess.getItem(folderDomain);

            // The adapter is built on the background thread, but the grid receives it only in
            // onPostExecute, on the UI thread.
            packageAdapter = new PackageAdapter(getBaseContext(), installedApps, folderDomain);

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Void result) {
            appsGridView.setAdapter(packageAdapter);
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground starts, and closed in onPostExecute or by onDestroy.
            progress = ProgressDialog.show(AppsActivity.this, null,
                    "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
