package com.quadanex.folder.buisness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.vending.billing.InAppBilling;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import java.util.HashMap;

/**
 * What the screens, adapters and the widget share: the free version's limits, icons and sizes.
 */
public class Utilities {

    public static final String TAG_LOG = "Folder";

    /**
     * The free version holds this many folders, and this many apps in a folder.
     */
    public static final int MAX_FOLDERY_TRIAL = 1;
    public static final int MAX_APPS_TRIAL = 5;

    /**
     * The launcher screen while it runs; reloaded when an app is removed from a folder.
     */
    public static MainActivity mainActivity = null;

    /**
     * The installed icon packs by package name, filled by IconPackManagerInicialize.
     */
    public static HashMap<String, IconPackManager.IconPack> iconPackHashMap = null;

    /**
     * The billing service's answer, kept by initInApp for showOnlyInPRO.
     */
    private static boolean proBought = false;

    public static void initInApp(Context context) {
        proBought = InAppBilling.isProBought(context);
    }

    /**
     * True when PRO was bought. Otherwise the message is shown in a dialog on the activity and the
     * result is false; with finishActivity, closing the dialog also finishes the activity.
     */
    public static boolean showOnlyInPRO(final Activity activity, String message, final boolean finishActivity) {
        if (proBought) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Only in PRO")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishActivity) activity.finish();
                    }
                })
                .show();
        return false;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void IconPackManagerInicialize(Context context) {
        iconPackHashMap = new IconPackManager(context).getAvailableIconPacks();
    }

    /**
     * The app's launcher icon, or the folder's icon pack's drawable for it when the folder uses an
     * installed pack that has one.
     */
    public static BitmapDrawable getIconBitmapDrawable(Context context, FolderDomain folderDomain, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = null;
        if (folderDomain != null && folderDomain.enableIconPackSupport) {
            if (iconPackHashMap == null) IconPackManagerInicialize(context);
            IconPackManager.IconPack iconPack = iconPackHashMap.get(folderDomain.iconPackPackageName);
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (iconPack != null && launchIntent != null) {
                icon = iconPack.getDrawable(launchIntent.getComponent());
            }
        }
        if (icon == null) {
            try {
                icon = packageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                icon = packageManager.getDefaultActivityIcon();
            }
        }
        // Drawn into a bitmap of its own size, since the widget needs bitmaps to scale.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : convertDpToPixel(48, context);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : convertDpToPixel(48, context);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getAppBitmap(Context context, Integer idFolder, String packageName) {
        FolderDomain folderDomain = new FolderDomain();
        folderDomain.id = idFolder;
        folderDomain = new FolderDataAccess(context).getItem(folderDomain);
        return getIconBitmapDrawable(context, folderDomain, packageName).getBitmap();
    }

    /**
     * A grid inside a list row can't scroll, so it gets the height of all its rows: its columns
     * are the folder's numColumns, or as many (sizeAppIcon + 10) dp columns as fit its width.
     */
    public static void setDynamicHeight(Context context, GridView gridView, FolderDomain folderDomain) {
        ListAdapter adapter = gridView.getAdapter();
        int columnWidth = convertDpToPixel(folderDomain.sizeAppIcon + 10, context);
        int width = gridView.getWidth() > 0 ? gridView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int columns = folderDomain.numColumns > 0 ? folderDomain.numColumns : Math.max(1, width / columnWidth);
        gridView.setNumColumns(columns);

        int rows = (adapter.getCount() + columns - 1) / columns;
        int rowHeight = 0;
        if (rows > 0) {
            // Every cell is the icon plus its one-line title when shown, so one cell tells.
            View cell = adapter.getView(0, null, gridView);
            cell.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = cell.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = rows * rowHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(layoutParams);
    }
}
