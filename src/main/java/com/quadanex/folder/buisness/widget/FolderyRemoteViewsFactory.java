/*
 * Supplies the cells of a folder widget's stack or grid, one for each app stored in the folder.
 * The constructor reads the widget id from the adapter intent, resolves it to the widget row and
 * then the folder, and loads the app list. onDataSetChanged reloads only that list, while the
 * folder and its settings stay as they were read at construction. getViewAt builds each cell with
 * a scaled icon, an optional label, and a fill-in intent whose idApp the provider's template turns
 * into an app-launch broadcast.
 */
package com.quadanex.folder.buisness.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quadanex.folder.R;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

import java.util.ArrayList;

public class FolderyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private ArrayList<FolderDomain> folderDomains = new ArrayList<>();
    private Context context = null;
    private ArrayList<AppDomain> appDomains = new ArrayList<>();
    private Integer appWidgetId;
    private WidgetDomain widgetDomain;
    private FolderDomain folderDomain;

    public FolderyRemoteViewsFactory(Context context, Intent intent) {
        Utilities.IconPackManagerInicialize(context);
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        WidgetDataAccess widgetDataAccess = new WidgetDataAccess(context);
        widgetDomain = new WidgetDomain();
        widgetDomain.id = appWidgetId;
        widgetDomain = widgetDataAccess.getItem(widgetDomain);
        // If no widget row or folder is found, folderDomain stays null, updageUI loads nothing and
        // getCount returns 0.
        if (widgetDomain != null) {
            FolderDataAccess folderDataAccess = new FolderDataAccess(context);
            folderDomain = new FolderDomain();
            folderDomain.id = widgetDomain.idFolder;
            folderDomain = folderDataAccess.getItem(folderDomain);
        }

        updageUI();
    }

    public void updageUI(){

        if (folderDomain != null){

            String orderField;
            // An orderType of 0 orders by package name; any other value, such as 1, orders by
            // AP_ID.
            if (folderDomain.orderType==0){
                orderField = "AP_PACKAGENAME";
            }else{
                orderField = "AP_ID";
            }


            AppDataAccess appDataAccess = new AppDataAccess(context);
            // Replaces the whole list, so positions and ids served afterwards come from this new
            // list.
            appDomains = appDataAccess.getListItems("AP_FOLDER_ID = " + folderDomain.id, orderField);

        }

    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onDestroy() {

    }


    @Override
    public int getCount() {
        return appDomains.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_item_layout);

                AppDomain appDomain =  appDomains.get(position);

                Bundle extras = new Bundle();
                // This key must match the one the provider's onReceive reads.
                extras.putInt("idApp",appDomain.id);



                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);

                // Set before the try, so a cell whose icon fails to load is still clickable.
                remoteView.setOnClickFillInIntent(R.id.rootLinearLayout,fillInIntent);


                try{

                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(appDomain.packageName, 0);

                    Bitmap bitmap = Utilities.getAppBitmap(context, appDomain.idFolder,appDomain.packageName);
                    Bitmap bitmap_s;

                    // Giganticon folders get a 512 dp square; others get sizeAppIcon on each side.
                    // For example, 48 gives convertDpToPixel(48) by convertDpToPixel(48).
                    if (folderDomain.giganticonMode)
                        bitmap_s = Bitmap.createScaledBitmap(bitmap, Utilities.convertDpToPixel(512, context), Utilities.convertDpToPixel(512, context), true);
                    else
                        bitmap_s = Bitmap.createScaledBitmap(bitmap, Utilities.convertDpToPixel(folderDomain.sizeAppIcon, context), Utilities.convertDpToPixel(folderDomain.sizeAppIcon, context), true);


                    remoteView.setImageViewBitmap(R.id.appImageView, bitmap_s);

                    if (folderDomain.showAppTitle == true){
                        remoteView.setViewVisibility(R.id.appTextView,View.VISIBLE);
                        CharSequence title = pm.getApplicationLabel(ai);
                        remoteView.setTextViewText(R.id.appTextView, title);
                    }else{
                        remoteView.setViewVisibility(R.id.appTextView,View.GONE);
                    }


                }catch(Exception ex){

                }


        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every cell uses app_item_layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The app's row id, so the host's cached cells stay with their apps when the list changes.
        return appDomains.get(position).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Runs when the provider notifies the host that this widget's data changed, for example
        // after the refresh click.
        updageUI();
    }
}
