/*
 * Shows the apps stored in one folder as a grid of icons, each sized by that folder's settings and
 * optionally captioned with its app label. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the view's tag, and rebinds the holder's current app on every call. Outside
 * select mode, the click and long-click listeners are attached only when a row is first inflated.
 * A click launches the app; a long click asks for confirmation before deleting the stored entry
 * and refreshing the main screen.
 */
package com.quadanex.folder.buisness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

public class AppAdapter extends ArrayAdapter<AppDomain> {
    private GridView gridView;
    private Context context;
    private Activity activity;
    private Animation fade_outAnimation;
    /**
     * When true, rows get no click or long-click listeners, so the grid only displays icons.
     */
    private Boolean SelectMode;
    private FolderDomain folderDomain;

    /**
     * Caches a row's views so that recycled rows skip findViewById. appDomain is overwritten on
     * each bind, so listeners always act on the app the row currently shows.
     */
    private class ViewHolder {
        public ImageView appImageView;
        public TextView appTextView;
        public AppDomain appDomain;
    }

    public AppAdapter(Context context, Activity activity, GridView gridView, ArrayList<AppDomain> data, Boolean SelectMode, FolderDomain folderDomain) {
        super(context, 0, data);
        this.gridView = gridView;
        this.context = context;
        this.activity = activity;
        this.SelectMode = SelectMode;
        this.folderDomain = folderDomain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every bind writes the holder's app, size, title and icon, so nothing from a recycled
        // row's earlier app stays on screen.
        final ViewHolder viewHolder;
        // Get the data item for this position
        final AppDomain appDomain = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final AppAdapter.ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_layout, parent, false);
            viewHolder = new AppAdapter.ViewHolder();

            viewHolder.appImageView = convertView.findViewById(R.id.appImageView);
            if (!SelectMode) {
                // The listeners capture this holder rather than the item, and read
                // holder.appDomain when they fire; a recycled row therefore launches or removes
                // its current app, not the one it was inflated for.
                holder = viewHolder;
                viewHolder.appImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            final PackageManager packageManager = context.getPackageManager();
                            // The package name is the fallback caption when the label lookup
                            // throws, for example because the package has been uninstalled.
                            String nameApp = holder.appDomain.packageName;
                            try {
                                ApplicationInfo app = packageManager.getApplicationInfo(holder.appDomain.packageName, 0);
                                nameApp = packageManager.getApplicationLabel(app).toString();
                            } catch (final Exception e) {
                            }
                            // Only the text is set, not the visibility, so a hidden title stays
                            // hidden.
                            holder.appTextView.setText(nameApp);

                            // Nothing is deleted until "Yes" is pressed; "No" just closes the
                            // dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle("Remove App")
                                    .setMessage("Are you sure you want to remove the App? - " + nameApp)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppDataAccess appDataAccess = new AppDataAccess(context);
                                            appDataAccess.deleteItem(holder.appDomain);
                                            // The main screen is refreshed only when Utilities
                                            // holds a reference to it; otherwise only the stored
                                            // entry changes.
                                            if (Utilities.mainActivity != null) Utilities.mainActivity.updateUI();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();

                        } catch (Exception e) {
                        }
                        // Consumed, so the press does not also launch the app as a click.
                        return true;
                    }
                });

                viewHolder.appImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intentLaunch = context.getPackageManager().getLaunchIntentForPackage(holder.appDomain.packageName);
                        // A null launch intent means the package has no launcher entry, usually
                        // because it was uninstalled, so the user gets a toast instead of a crash.
                        if (intentLaunch != null) {
                            // NEW_TASK is required because the start comes from a Context that may
                            // not be an Activity.
                            intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentLaunch);
                        } else {
                            Toast.makeText(context, "Folder or App removed from Foldery", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            viewHolder.appTextView = convertView.findViewById(R.id.appTextView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.appDomain = appDomain;

        // The folder is read again on every bind, using the row's own idFolder, so icon size and
        // title setting follow the stored settings, not the folderDomain field.
        FolderDataAccess folderDataAccess = new FolderDataAccess(this.context);
        FolderDomain _folderDomain = new FolderDomain();
        _folderDomain.id = appDomain.idFolder;
        _folderDomain = folderDataAccess.getItem(_folderDomain);

        ViewGroup.LayoutParams iconparams = viewHolder.appImageView.getLayoutParams();
        // Both sides get the same value. For example, a sizeAppIcon of 48 at density 2.0 gives a
        // 96 by 96 pixel icon, assuming convertDpToPixel scales by screen density.
        iconparams.width = Utilities.convertDpToPixel(_folderDomain.sizeAppIcon, this.context);
        iconparams.height = Utilities.convertDpToPixel(_folderDomain.sizeAppIcon, this.context);
        viewHolder.appImageView.setLayoutParams(iconparams);

        // If the package was uninstalled, getApplicationInfo throws, and the row shows the default
        // icon, and the package name as its title, instead of what the recycled view showed before.
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo(appDomain.packageName, 0);
            if (_folderDomain.showAppTitle) {
                viewHolder.appTextView.setText(packageManager.getApplicationLabel(app));
                viewHolder.appTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.appTextView.setVisibility(View.GONE);
            }
            viewHolder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, _folderDomain, appDomain.packageName));

        } catch (final Exception e) {
            viewHolder.appTextView.setText(_folderDomain.showAppTitle ? appDomain.packageName : "");
            viewHolder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, _folderDomain, appDomain.packageName));
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
