/*
 * Renders a list of launchable activities (ResolveInfo entries) as rows, each with the
 * application's label and an icon. The icon comes from Utilities.getIconBitmapDrawable, which is
 * given the folder passed to the constructor together with the package name. Rows are recycled
 * through a ViewHolder stored in each view's tag, so the child views are looked up only once per
 * inflated row.
 */
package com.quadanex.folder.buisness;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.folder.R;
import com.quadanex.folder.domain.FolderDomain;

import java.util.List;

public class PackageAdapter extends ArrayAdapter<ResolveInfo> {

    private Context context;
    private FolderDomain folderDomain;

    public PackageAdapter(Context context, List<ResolveInfo> pResolveList, FolderDomain folderDomain) {
        super(context, 0, pResolveList);
        this.context = context;
        this.folderDomain = folderDomain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Each call binds the entry at this position, whether the row view is new or recycled.
        final ResolveInfo resolveInfo = getItem(position);

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_layout, parent, false);

            holder = new ViewHolder();

            holder.appTextView = convertView.findViewById(R.id.appTextView);
            holder.appImageView = convertView.findViewById(R.id.appImageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder is rebound to the current entry on every call, because recycled rows carry
        // the previous entry.
        holder.resolveInfo = resolveInfo;

        PackageManager pm = this.context.getPackageManager();
        // The label is read from the owning application, not from the activity.
        holder.appTextView.setText(pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo));
        
        holder.appImageView.setImageDrawable(Utilities.getIconBitmapDrawable(this.context, this.folderDomain, resolveInfo.activityInfo.applicationInfo.packageName));

        ViewGroup.LayoutParams layoutParams = holder.appImageView.getLayoutParams();
        // The icon is fixed at 48 dp square, converted to pixels for this device's density.
        layoutParams.width = Utilities.convertDpToPixel(48.0F, context);
        layoutParams.height = Utilities.convertDpToPixel(48.0F, context);
        holder.appImageView.setLayoutParams(layoutParams);
        
        return convertView;
    }

    private class ViewHolder {
        protected ResolveInfo resolveInfo;
        protected TextView appTextView;
        protected ImageView appImageView;
    }
}
