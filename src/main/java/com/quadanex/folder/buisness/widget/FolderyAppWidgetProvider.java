/*
 * Renders each home-screen folder widget and handles its clicks. onUpdate maps each widget id to
 * its stored widget row, then to its folder, and builds one of three views. These are a single
 * large icon for the folder's first app, a stack, or a grid sized by icon size and column count;
 * the stack and grid are filled by FolderyWidgetRemoteViewsService. Clicks come back to this same
 * class as broadcasts whose action is one of the three request constants. onReceive then opens the
 * options screen, reruns the update for every widget, or launches the app whose row id travels in
 * the idApp extra.
 */
package com.quadanex.folder.buisness.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quadanex.folder.R;
import com.quadanex.folder.buisness.OptionsActivity;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

public class FolderyAppWidgetProvider extends AppWidgetProvider {


    /**
     * Action strings of the broadcasts this provider sends to itself. onReceive switches on them,
     * so a new kind of click needs both a constant here and a case there.
     */
    public static final String REQUEST_OPTIONS_FOLDER = "REQUEST_OPTIONS_FOLDER";
    public static final String REQUEST_OPEN_APP = "REQUEST_OPEN_APP";
    public static final String REQUEST_UPDATE = "REQUEST_UPDATE";

    /**
     * Wraps a broadcast back to this class that carries the widget id and the given action.
     * PendingIntents that differ only in extras count as the same one. The request code (1 for the
     * bar, 2 for options, 3 for the app template) together with the action therefore keeps the
     * three click targets from replacing each other. FLAG_UPDATE_CURRENT lets a later call refresh
     * the extras of a matching PendingIntent instead of making a new one.
     */
    private PendingIntent getPendingSelfIntent(Context context,Integer appWidgetID , Integer requestCode,String action)
    {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetID);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Runs once per pass before the loop, so it comes before every data access below,
        // including on the passes that the refresh click starts.
        Utilities.initInApp(context);

        // Each id is handled on its own. A missing widget row or folder skips just that id and
        // pushes nothing, so that widget keeps whatever view it last had.
        for (Integer appWidgetID : appWidgetIds){

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_60_layout);

            WidgetDataAccess widgetDataAccess = new WidgetDataAccess(context);
            WidgetDomain widgetDomain = new WidgetDomain();
            widgetDomain.id = appWidgetID;
            // A null result means there is no stored row for this widget, and the id is skipped.
            widgetDomain = widgetDataAccess.getItem(widgetDomain);

            if (widgetDomain != null) {

                FolderDataAccess folderDataAccess = new FolderDataAccess(context);
                FolderDomain folderDomain = new FolderDomain();
                folderDomain.id = widgetDomain.idFolder;
                // The widget row stores only the folder id; the folder row holds the display
                // settings read below.
                folderDomain = folderDataAccess.getItem(folderDomain);

                if (folderDomain != null){


                    // Modes are checked in order: giganticon wins over stack, and a folder with
                    // neither flag set gets the grid.
                    if (folderDomain.giganticonMode){


                        // Single-icon layout. Unlike the other modes it uses no remote adapter, so
                        // its image, title and click are all set directly here.
                        remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_giganticon_layout);

                        try {

                            AppDataAccess appDataAccess = new AppDataAccess(context);
                            // Uses the first app of the folder only. An empty folder throws here,
                            // and so does an uninstalled package below. The catch then skips the
                            // push.
                            AppDomain appDomain = appDataAccess.getListItems("AP_FOLDER_ID = " + folderDomain.id,  "AP_FOLDER_ID").get(0);


                            PackageManager pm = context.getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(appDomain.packageName, 0);

                            Bitmap bitmap = Utilities.getAppBitmap(context, appDomain.idFolder,appDomain.packageName);
                            // Scaled to a square whose side is convertDpToPixel(512), whatever the
                            // source size. This matches the size FolderyRemoteViewsFactory uses
                            // for giganticon folders.
                            Bitmap bitmap_s = Bitmap.createScaledBitmap(bitmap, Utilities.convertDpToPixel(512, context), Utilities.convertDpToPixel(512, context), true);

                            remoteViews.setImageViewBitmap(R.id.giganticonImageView, bitmap_s);

                            // The bar and buttons are hidden in all three modes, not only here.
                            remoteViews.setViewVisibility(R.id.barLinearLayout,View.GONE);
                            remoteViews.setViewVisibility(R.id.buttonsLinearLayout,View.GONE);


                            // Transparent, so the background disappears rather than turning
                            // black.
                            if (folderDomain.showFolderBackground)
                                remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.argb(folderDomain.backgroundColor_Alpha,folderDomain.backgroundColor_Red,folderDomain.backgroundColor_Green,folderDomain.backgroundColor_Blue));
                            else
                                remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.TRANSPARENT);


                            // The label comes from the ApplicationInfo fetched above, so it is the
                            // label the package reports, not anything stored in the folder.
                            if (folderDomain.showAppTitle == true){
                                remoteViews.setViewVisibility(R.id.appTextView,View.VISIBLE);
                                CharSequence title = pm.getApplicationLabel(ai);
                                remoteViews.setTextViewText(R.id.appTextView, title);
                            }else{
                                remoteViews.setViewVisibility(R.id.appTextView,View.GONE);
                            }



                            // The grid and stack send a template that each cell fills in. This
                            // click intent instead already holds idApp, so onReceive can launch
                            // the app straight from it.
                            Intent intent = new Intent(context, getClass());
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetID);
                            intent.putExtra("idApp",appDomain.id);
                            intent.setAction(REQUEST_OPEN_APP);
                            // Its own data keeps it apart from the grid and stack PendingIntents,
                            // whose request codes 1 to 3 a widget id can equal, so each giganticon
                            // widget keeps its own idApp extra.
                            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                            // FLAG_UPDATE_CURRENT refreshes idApp when the folder's first app
                            // changes on a later pass.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,appWidgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // A click anywhere on the root view opens the app.
                            remoteViews.setOnClickPendingIntent(R.id.rootLinearLayout, pendingIntent);

                        }catch (Exception ex){
                            // A half-built view is not pushed: the widget keeps its last whole one.
                            Log.e(Utilities.TAG_LOG, "Giganticon widget " + appWidgetID + ": " + ex);
                            continue;
                        }

                        appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetID,R.id.giganticonImageView);


                    }else if (folderDomain.stackMode){

                        // Stack layout. Its cells come from FolderyWidgetRemoteViewsService, which
                        // builds a FolderyRemoteViewsFactory for this widget id.
                        remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_stack_layout);

                        remoteViews.setViewVisibility(R.id.appsStackView, View.VISIBLE);
                        Intent intent = new Intent(context, FolderyWidgetRemoteViewsService.class);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
                        // distinct data per widget so each gets its own adapter
                        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                        // Binds the stack to that service. The widget id extra on the service
                        // intent is how the factory finds the folder to list.
                        remoteViews.setRemoteAdapter(R.id.appsStackView, intent);

                        // A bar click reruns the update for every widget of this provider; an
                        // options click asks onReceive to open the options screen.
                        remoteViews.setOnClickPendingIntent(R.id.barLinearLayout,getPendingSelfIntent(context,appWidgetID, 1, REQUEST_UPDATE));
                        remoteViews.setOnClickPendingIntent(R.id.optionsImageButton,getPendingSelfIntent(context,appWidgetID, 2, REQUEST_OPTIONS_FOLDER));
                        // The template is shared by all cells. Each cell's fill-in intent adds its
                        // idApp, and the merged broadcast reaches onReceive as REQUEST_OPEN_APP.
                        remoteViews.setPendingIntentTemplate(R.id.appsStackView,getPendingSelfIntent(context,appWidgetID, 3, REQUEST_OPEN_APP));

                        remoteViews.setViewVisibility(R.id.barLinearLayout,View.GONE);
                        remoteViews.setViewVisibility(R.id.buttonsLinearLayout,View.GONE);


                        // Color.argb takes alpha, red, green and blue, each from 0 to 255. Stored
                        // values 128, 255, 0, 0 give 0x80FF0000, a half-transparent red.
                        if (folderDomain.showFolderBackground)
                            remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.argb(folderDomain.backgroundColor_Alpha,folderDomain.backgroundColor_Red,folderDomain.backgroundColor_Green,folderDomain.backgroundColor_Blue));
                        else
                            remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.TRANSPARENT);



                        appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
                        // Makes the host call the factory's onDataSetChanged, which reloads the
                        // folder's app list. A refresh therefore picks up apps added or removed
                        // since the last pass.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetID,R.id.appsStackView);

                    }else{

                        // Only these exact sizes have a layout; any other value, for example 30 or
                        // 150, falls back to the 60 layout. The factory still scales each icon by
                        // sizeAppIcon itself.
                        switch (folderDomain.sizeAppIcon){
                            case 18:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_18_layout);
                                break;
                            case 24:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_24_layout);
                                break;
                            case 36:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_36_layout);
                                break;
                            case 48:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_48_layout);
                                break;
                            case 60:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_60_layout);
                                break;
                            case 72:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_72_layout);
                                break;
                            case 84:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_84_layout);
                                break;
                            case 96:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_96_layout);
                                break;
                            case 108:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_108_layout);
                                break;
                            case 120:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_120_layout);
                                break;
                            case 132:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_132_layout);
                                break;
                            case 144:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_144_layout);
                                break;
                            case 158:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_158_layout);
                                break;
                            case 170:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_170_layout);
                                break;
                            case 182:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_182_layout);
                                break;
                            case 194:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_194_layout);
                                break;
                            case 206:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_206_layout);
                                break;
                            case 218:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_218_layout);
                                break;
                            default:
                                remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_folder_item_60_layout);
                                break;
                        }


                        // Each layout holds twenty-one grid views. All of them are hidden first so
                        // that only the one chosen below shows.
                        remoteViews.setViewVisibility(R.id.appsGridView,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView1,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView2,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView3,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView4,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView5,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView6,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView7,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView8,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView9,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView10,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView11,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView12,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView13,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView14,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView15,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView16,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView17,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView18,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView19,View.GONE);
                        remoteViews.setViewVisibility(R.id.appsGridView20,View.GONE);

                        int idGridView = 0;

                        // Picks the grid whose column count matches: numColumns 4 shows
                        // appsGridView4. Values outside 1 to 20, such as 0 or 25, use the plain
                        // appsGridView.
                        switch (folderDomain.numColumns){
                            case 1:
                                idGridView = R.id.appsGridView1;
                                break;
                            case 2:
                                idGridView = R.id.appsGridView2;
                                break;
                            case 3:
                                idGridView = R.id.appsGridView3;
                                break;
                            case 4:
                                idGridView = R.id.appsGridView4;
                                break;
                            case 5:
                                idGridView = R.id.appsGridView5;
                                break;
                            case 6:
                                idGridView = R.id.appsGridView6;
                                break;
                            case 7:
                                idGridView = R.id.appsGridView7;
                                break;
                            case 8:
                                idGridView = R.id.appsGridView8;
                                break;
                            case 9:
                                idGridView = R.id.appsGridView9;
                                break;
                            case 10:
                                idGridView = R.id.appsGridView10;
                                break;
                            case 11:
                                idGridView = R.id.appsGridView11;
                                break;
                            case 12:
                                idGridView = R.id.appsGridView12;
                                break;
                            case 13:
                                idGridView = R.id.appsGridView13;
                                break;
                            case 14:
                                idGridView = R.id.appsGridView14;
                                break;
                            case 15:
                                idGridView = R.id.appsGridView15;
                                break;
                            case 16:
                                idGridView = R.id.appsGridView16;
                                break;
                            case 17:
                                idGridView = R.id.appsGridView17;
                                break;
                            case 18:
                                idGridView = R.id.appsGridView18;
                                break;
                            case 19:
                                idGridView = R.id.appsGridView19;
                                break;
                            case 20:
                                idGridView = R.id.appsGridView20;
                                break;
                                default:
                                idGridView = R.id.appsGridView;
                                break;
                        }




                        // Only the chosen grid is made visible and bound. The adapter, the
                        // template and the data-changed call below must therefore all name the
                        // same idGridView.
                        remoteViews.setViewVisibility(idGridView, View.VISIBLE);
                        Intent intent = new Intent(context, FolderyWidgetRemoteViewsService.class);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
                        // distinct data per widget so each gets its own adapter
                        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                        // Uses the same per-widget service intent as the stack mode, so one
                        // factory serves both layouts.
                        remoteViews.setRemoteAdapter(idGridView, intent);

                        remoteViews.setOnClickPendingIntent(R.id.barLinearLayout,getPendingSelfIntent(context,appWidgetID, 1, REQUEST_UPDATE));
                        remoteViews.setOnClickPendingIntent(R.id.optionsImageButton,getPendingSelfIntent(context,appWidgetID, 2, REQUEST_OPTIONS_FOLDER));
                        // The request codes match the stack mode's, so a widget's three click
                        // intents look the same whichever of the two modes it is in.
                        remoteViews.setPendingIntentTemplate(idGridView,getPendingSelfIntent(context,appWidgetID, 3, REQUEST_OPEN_APP));


                        remoteViews.setViewVisibility(R.id.barLinearLayout,View.GONE);
                        remoteViews.setViewVisibility(R.id.buttonsLinearLayout,View.GONE);


                        if (folderDomain.showFolderBackground)
                            remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.argb(folderDomain.backgroundColor_Alpha,folderDomain.backgroundColor_Red,folderDomain.backgroundColor_Green,folderDomain.backgroundColor_Blue));
                        else
                            remoteViews.setInt(R.id.backgroundLinearLayout, "setBackgroundColor",Color.TRANSPARENT);


                        appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
                        // Triggers the factory's reload for the visible grid only, since the
                        // hidden grids have no adapter.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetID,idGridView);
                    }

                }

            }

        }

        // The base class's onUpdate runs only after every widget has been handled.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Reruns the full update for every widget of this provider by asking the manager for all ids
     * under this class's component. If none are placed, the array is empty and nothing happens.
     */
    public void onUpdate(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getPackageName(), getClass().getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the base class still dispatches the standard widget broadcasts, such as
        // the update that leads to onUpdate. Those actions match no case below.
        super.onReceive(context, intent);

        Log.i(Utilities.TAG_LOG, "Action " + intent.getAction());

        switch (intent.getAction()){

            // Opens the options screen for a folder, but only when the broadcast carries the
            // folder id extra. NEW_TASK is needed because the context a receiver gets has no
            // activity task to start in.
            case REQUEST_OPTIONS_FOLDER:
                if (intent.hasExtra(OptionsActivity.PARAM_IDFOLDER)){

                    Intent intent_serv = new Intent(context, OptionsActivity.class);
                    intent_serv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The 0 default is never used, because hasExtra was checked above.
                    intent_serv.putExtra(OptionsActivity.PARAM_IDFOLDER,intent.getIntExtra(OptionsActivity.PARAM_IDFOLDER,0));
                    context.startActivity(intent_serv);

                }
                break;
            case REQUEST_UPDATE:
                    // The refresh click lands here and rebuilds every widget, not only the one
                    // clicked.
                    onUpdate(context);

                break;
            case REQUEST_OPEN_APP:
                // idApp comes either from a grid or stack cell's fill-in intent or, for a
                // giganticon widget, straight from its click intent.
                if (intent.hasExtra("idApp")){

                    AppDataAccess appDataAccess = new AppDataAccess(context);
                    AppDomain appDomain = new AppDomain();
                    appDomain.id = intent.getIntExtra("idApp", 0);
                    // The app row is read again here, so an app whose row was deleted since the
                    // widget was drawn gives null and the toast below.
                    appDomain = appDataAccess.getItem(appDomain);

                    if (appDomain != null){

                        // getLaunchIntentForPackage gives null when the package is not installed
                        // or has no launcher entry. That leads to the same toast as a missing row.
                        Intent intent_serv = context.getPackageManager().getLaunchIntentForPackage(appDomain.packageName);
                        if (intent_serv != null){
                            intent_serv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent_serv);
                        }else{
                            Toast.makeText(context,"Folder or App removed from Foldery", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(context,"Folder or App removed from Foldery", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }

    }



}
