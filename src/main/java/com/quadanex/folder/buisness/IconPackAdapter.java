/*
 * Lists each installed icon pack with the pack app's own icon and label, tinting the row of the
 * pack the folder uses. The constructor puts an item click listener on the given list, so a tap
 * sets the pack's package name on the FolderDomain passed in, stores the folder through
 * FolderDataAccess and then calls OptionsActivity.updateUI. getView reads that same FolderDomain,
 * so the highlight follows the last tap once rows are redrawn.
 */
package com.quadanex.folder.buisness;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

/**
 * Lists the installed icon packs on the Options screen, the folder's own pack marked. A tap makes
 * that pack the folder's.
 */
public class IconPackAdapter extends ArrayAdapter<IconPackManager.IconPack> {

    /**
     * Kept for the package manager in getView and for the data access in the click listener.
     */
    private Context context;
    private OptionsActivity activity;
    /**
     * Changed in place on a tap, so whoever passed this object in sees the new pack name too.
     */
    private FolderDomain folderDomain;

    /**
     * Holds the two views of an inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView appImageView;
        public TextView appTextView;
    }

    public IconPackAdapter(Context context, OptionsActivity activity, ListView listView, ArrayList<IconPackManager.IconPack> data, FolderDomain folderDomain) {
        // The layout id is 0 because getView is overridden and inflates each row itself.
        super(context, 0, data);
        this.context = context;
        this.activity = activity;
        this.folderDomain = folderDomain;

        // Set on the list rather than on rows, so position here is the adapter position that
        // getItem expects.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IconPackAdapter.this.folderDomain.iconPackPackageName = getItem(position).packageName;
                new FolderDataAccess(IconPackAdapter.this.context).setItem(IconPackAdapter.this.folderDomain);
                IconPackAdapter.this.activity.updateUI();
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        IconPackManager.IconPack iconPack = getItem(position);
        if (convertView == null) {
            // Reuses the order-apps row layout, which has the icon and the text view this holder
            // needs.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.orderapps_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.appImageView = convertView.findViewById(R.id.appImageView);
            viewHolder.appTextView = convertView.findViewById(R.id.appTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.appTextView.setText(iconPack.name);
        try {
            viewHolder.appImageView.setImageDrawable(this.context.getPackageManager().getApplicationIcon(iconPack.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.appImageView.setImageDrawable(null);
        }
        // The comparison runs on the pack's name, so a folder with no pack chosen (null) matches
        // no row and every row stays transparent.
        convertView.setBackgroundColor(iconPack.packageName.equals(folderDomain.iconPackPackageName) ? Color.rgb(0xFF, 0xE0, 0xB2) : Color.TRANSPARENT);

        return convertView;
    }
}
