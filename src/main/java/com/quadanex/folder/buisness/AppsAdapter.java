/*
 * Shows a list of ApplicationInfo entries as a grid of app labels and icons, always at 48 dp, for
 * the folder given at construction. getView inflates a row once, keeps its text and image views in
 * a ViewHolder stored as the view's tag, and sets the label, icon and size again on every bind.
 * The label comes from the ApplicationInfo itself, so no package lookup is needed to show it.
 */
package com.quadanex.folder.buisness;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.folder.R;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

public class AppsAdapter extends ArrayAdapter<ApplicationInfo> {

    private Context context;
    private FolderDomain folderDomain;

    /**
     * Caches a row's views; applicationInfo is overwritten on each bind to match the row's current
     * item.
     */
    private class ViewHolder {
        public TextView appTextView;
        public ImageView appImageView;
        public ApplicationInfo applicationInfo;
    }

    public AppsAdapter(Context context, ArrayList<ApplicationInfo> data, FolderDomain folderDomain) {
        super(context, 0, data);
        this.context = context;
        this.folderDomain = folderDomain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppsAdapter.ViewHolder viewHolder;
        // Get the data item for this position
        ApplicationInfo appInfo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_layout, parent, false);
            viewHolder = new AppsAdapter.ViewHolder();

            viewHolder.appTextView = convertView.findViewById(R.id.appTextView);

            viewHolder.appImageView = convertView.findViewById(R.id.appImageView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppsAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.applicationInfo = appInfo;

        final PackageManager packageManager = this.context.getPackageManager();
        viewHolder.appTextView.setText(packageManager.getApplicationLabel(appInfo));
        // Every row uses the one folder passed to the constructor, not a folder read for each row
        // as in AppAdapter.
        viewHolder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, this.folderDomain, appInfo.packageName));

        ViewGroup.LayoutParams iconparams = viewHolder.appImageView.getLayoutParams();
        // The icon size is fixed at 48 dp rather than taken from the folder's setting; at density
        // 2.0 that is 96 pixels, assuming convertDpToPixel scales by screen density.
        iconparams.width = Utilities.convertDpToPixel(48,this.context);
        iconparams.height = Utilities.convertDpToPixel(48,this.context);
        viewHolder.appImageView.setLayoutParams(iconparams);

        // Return the completed view to render on screen
        return convertView;
    }
}
