/*
 * Lists a folder's apps, each as its label and icon, in a layout for reordering them. Each item's
 * ID is its index in the list at construction time, and hasStableIds reports that IDs do not
 * change, so a list view can follow an item by ID after it moves. getView reuses a ViewHolder
 * stored as the view's tag and reads the folder of each row so the icon uses that folder's
 * settings.
 */
package com.quadanex.folder.buisness;

import android.app.Activity;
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
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;
import java.util.HashMap;

public class AppOrderAdapter extends ArrayAdapter<AppDomain> {

    private Context context;
    private Activity activity;
    private FolderDomain folderDomain;
    /**
     * Fixed when the adapter is built, keyed by the item object; later changes to the list do not
     * change any item's number.
     */
    HashMap<AppDomain, Integer> mIdMap = new HashMap<AppDomain, Integer>();
    /**
     * Returned for positions outside 0 to mIdMap.size() minus 1.
     */
    final int INVALID_ID = -1;

    private class ViewHolder {
        public ImageView appImageView;
        public TextView appTextView;
        public AppDomain appDomain;
    }

    public AppOrderAdapter(Context context, Activity activity, ArrayList<AppDomain> data, FolderDomain folderDomain) {
        super(context, 0, data);

        this.context = context;
        this.activity = activity;
        this.folderDomain = folderDomain;

        // If apps A, B and C are stored in that order, they get IDs 0, 1 and 2. If C is later
        // moved to the top, getItemId(0) still returns 2.
        for (int i = 0; i < data.size(); ++i) {
            mIdMap.put(data.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        AppDomain item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Get the data item for this position
        final AppDomain appDomain = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.orderapps_item_layout, parent, false);
            viewHolder = new AppOrderAdapter.ViewHolder();

            viewHolder.appImageView = convertView.findViewById(R.id.appImageView);

            viewHolder.appTextView = convertView.findViewById(R.id.appTextView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppOrderAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.appDomain = appDomain;

        // Unlike AppAdapter, this adapter does not resize icons; the folder is read only to choose
        // how each icon is drawn.
        FolderDataAccess folderDataAccess = new FolderDataAccess(this.context);
        FolderDomain _folderDomain = new FolderDomain();
        _folderDomain.id = appDomain.idFolder;
        _folderDomain = folderDataAccess.getItem(_folderDomain);

        // If the package is missing, the lookup throws, and the row shows the package name and the
        // default icon instead of the recycled row's.
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo(appDomain.packageName, 0);
            viewHolder.appTextView.setText(packageManager.getApplicationLabel(app));
            viewHolder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, _folderDomain, appDomain.packageName));
        } catch (final Exception e) {
            viewHolder.appTextView.setText(appDomain.packageName);
            viewHolder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, _folderDomain, appDomain.packageName));
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
