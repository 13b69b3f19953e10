/*
 * Backs a widget configuration picker that lists folders. Each row shows the folder's title, its
 * background colour and a grid of its apps, with isSelectMode passed to the AppAdapter that fills
 * the grid. Tapping the row, or any app in the grid, calls selectAndFinishWidget. That method
 * stores the folder as the widget's folder and asks FolderyAppWidgetProvider to update. It then
 * returns RESULT_OK with the widget id and closes the activity.
 */
package com.quadanex.folder.buisness.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.folder.R;
import com.quadanex.folder.buisness.AppAdapter;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

import java.util.ArrayList;

public class FolderyAdapter extends ArrayAdapter<FolderDomain> {

    private ListView listView;
    private Context context;
    protected Activity activity;
    /**
     * Id of the widget being configured; it is saved with the chosen folder and returned in the
     * result intent.
     */
    private Integer appWidgetID;
    private Animation fade_outAnimation;

    public FolderyAdapter(Context context, Activity activity, ListView listView, Integer appWidgetID, ArrayList<FolderDomain> folders)
    {
        super(context, 0, folders);
        this.listView = listView;
        this.context = context;
        this.activity = activity;
        this.appWidgetID = appWidgetID;
    }

    /**
     * The order matters here: the widget–folder link is saved before the update broadcast, so the
     * provider can read the new folder. The result is set before finish() so the caller receives
     * it.
     */
    protected void selectAndFinishWidget(Integer idFolder)
    {
        WidgetDataAccess widgetDataAccess = new WidgetDataAccess(context);
        WidgetDomain widget = new WidgetDomain();
        widget.id = this.appWidgetID;
        widget.idFolder = idFolder;
        widgetDataAccess.setItem(widget);

        Intent intent = new Intent(activity, FolderyAppWidgetProvider.class);
        intent.setAction(FolderyAppWidgetProvider.REQUEST_UPDATE);
        activity.sendBroadcast(intent);

        Intent resultValue = new Intent();
        // A widget configuration activity returns the widget id in its result, which lets the host
        // know which widget was configured.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetID);
        activity.setResult(Activity.RESULT_OK, resultValue);

        this.activity.finish();
    }

    /**
     * Apps in this picker only select their folder.
     */
    protected Boolean isSelectMode()
    {
        // Passed to every AppAdapter built in getView, so taps on apps select the folder.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final FolderDomain folderDomain = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.folder_item_layout, parent, false);

            holder = new ViewHolder();
            // The listeners read currentHolder.folderDomain when the click happens, not when they
            // are created. A recycled row therefore selects whichever folder is bound to it at
            // that moment.
            final ViewHolder currentHolder = holder;

            holder.barLinearLayout = convertView
                    .findViewById(R.id.barLinearLayout);
            holder.backgroundLinearLayout = convertView
                    .findViewById(R.id.backgroundLinearLayout);
            holder.titleTextView = convertView
                    .findViewById(R.id.titleTextView);
            holder.appsGridView = convertView
                    .findViewById(R.id.appsGridView);
            holder.appsGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped app's position is ignored; any app in the grid selects
                            // the whole folder.
                            selectAndFinishWidget(currentHolder.folderDomain.id);
                        }
                    });
            holder.rootLinearLayout = convertView
                    .findViewById(R.id.rootLinearLayout);
            holder.rootLinearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAndFinishWidget(currentHolder.folderDomain.id);
                        }
                    }
            );
            holder.buttonsLinearLayout = convertView
                    .findViewById(R.id.buttonsLinearLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This runs for both new and recycled rows, which keeps the click listeners pointed at the
        // folder now shown.
        holder.folderDomain = folderDomain;

        holder.titleTextView.setText(folderDomain.title);

        // The per-folder buttons are always hidden in this picker.
        holder.buttonsLinearLayout.setVisibility(View.GONE);

        // The background must be a LayerDrawable with a GradientDrawable layer under
        // R.id.buttonItem, or these casts fail.
        // mutate() gives the row a drawable state of its own, so rows don't share one colour.
        LayerDrawable layerDrawable = (LayerDrawable) holder.backgroundLinearLayout.getBackground().mutate();
        GradientDrawable fondo = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.buttonItem);

        if (holder.folderDomain.showFolderBackground)
        {
            // The four stored components are packed into one colour; for example, alpha 128 with
            // red 255 and green and blue 0 gives a half-transparent red.
            fondo.setColor(Color.argb(holder.folderDomain.backgroundColor_Alpha, holder.folderDomain.backgroundColor_Red, holder.folderDomain.backgroundColor_Green, holder.folderDomain.backgroundColor_Blue));
        }
        else
        {
            fondo.setColor(Color.TRANSPARENT);
        }

        // Each column is the icon size plus 10 dp, converted to pixels; for example, an icon size
        // of 48 gives 58 dp columns.
        holder.appsGridView.setColumnWidth(
                Utilities.convertDpToPixel(holder.folderDomain.sizeAppIcon + 10,
                        context));

        String orderBy;

        // An orderType of 0 sorts by package name; any other value sorts by AP_ID.
        if (folderDomain.orderType == 0) {
            orderBy = "AP_PACKAGENAME";
        } else {
            orderBy = "AP_ID";
        }

        AppDataAccess appDataAccess = new AppDataAccess(context);

        // The folder's apps are queried again each time a row is bound, including recycled rows.
        ArrayList<AppDomain> apps = appDataAccess.getListItems("AP_FOLDER_ID = " + holder.folderDomain.id, orderBy);

        // A new adapter is created for every bind, so the grid never keeps the apps of a
        // previously bound folder.
        AppAdapter appAdapter = new AppAdapter(context, this.activity, holder.appsGridView, apps, isSelectMode(), holder.folderDomain);
        holder.appsGridView.setAdapter(appAdapter);

        // This is called after setAdapter, so it works on the grid already holding this folder's
        // apps.
        Utilities.setDynamicHeight(context, holder.appsGridView, holder.folderDomain);

        return convertView;
    }

    /**
     * Caches a row's views, found once per inflation, together with the folder the row currently
     * shows.
     */
    private class ViewHolder {
        protected FolderDomain folderDomain;
        protected LinearLayout barLinearLayout;
        protected LinearLayout backgroundLinearLayout;
        protected TextView titleTextView;
        protected GridView appsGridView;
        protected LinearLayout buttonsLinearLayout;
        protected LinearLayout rootLinearLayout;
    }
}
