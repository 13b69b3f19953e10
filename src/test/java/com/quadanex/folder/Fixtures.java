/*
 * Test helpers on Robolectric. reset clears state kept in statics between tests, the install
 * helpers register launcher apps with the shadow package manager, and the store helpers write
 * folders and apps straight through the data access classes. The start helpers build an activity
 * through its whole lifecycle and then drain the main looper. startNext and openFirstFolder chain
 * screens by taking the intent the previous activity asked for, and the view helpers walk view
 * trees to read what a user would see.
 */
package com.quadanex.folder;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.quadanex.folder.buisness.MainActivity;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.dataaccess.base.StaticDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh app on a device with launcher apps, stored folders, and the
 * launcher screen started as Android starts it.
 */
public class Fixtures {

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install: the process-wide database handle and the app's statics are cleared (they
     * outlive a Robolectric test), the free version, background work run at once.
     */
    public static void reset() throws Exception {
        // The field is private, so it is reached by reflection.
        Field database = StaticDataAccess.class.getDeclaredField("sqLiteDatabase");
        database.setAccessible(true);
        // Closed before it is cleared, so the next test opens a new database for its new
        // application instead of reusing the last test's handle.
        if (database.get(null) != null) ((SQLiteDatabase) database.get(null)).close();
        database.set(null, null);
        InAppBilling.setProBought(false);
        Utilities.mainActivity = null;
        Utilities.iconPackHashMap = null;
        // AsyncTasks run at once on the calling thread, so background loads finish before the test
        // checks anything.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A launcher app with its own icon, a solid colour.
     */
    public static void installLauncherApp(String packageName, CharSequence label, int iconColor) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // Set as a plain label so the package manager reports it as the app's label; a styled
        // CharSequence stays styled.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        packageManager.installPackage(packageInfo);
        // A ColorDrawable has no intrinsic size (-1), so getIconBitmapDrawable falls back to 48 dp
        // for both sides.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(iconColor));
        addActivity(packageName, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    public static void addActivity(String packageName, String action, String category) throws Exception {
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        // Every package gets one activity, named package + ".Main"; addActivityIfNotPresent lets a
        // second call for the same package add another filter to that same activity.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        // With a null category the filter holds only the action.
        if (category != null) filter.addCategory(category);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    public static FolderDomain storeFolder(String title, String... packageNames) {
        FolderDomain folder = new FolderDomain();
        folder.title = title;
        // insertItem returns the new id, used below as the apps' folder key.
        folder.id = new FolderDataAccess(context()).insertItem(folder);
        for (int i = 0; i < packageNames.length; i++) {
            AppDomain app = new AppDomain();
            app.idFolder = folder.id;
            app.packageName = packageNames[i];
            // The order is the argument index, so storedApps returns the apps in the order given.
            app.order = i;
            new AppDataAccess(context()).insertItem(app);
        }
        return folder;
    }

    public static FolderDomain storedFolder(int id) {
        FolderDomain folder = new FolderDomain();
        folder.id = id;
        // Yields null once the folder has been deleted, as the delete test expects.
        return new FolderDataAccess(context()).getItem(folder);
    }

    public static ArrayList<AppDomain> storedApps(int idFolder) {
        // Ordered by AP_ORDER, so index 0 is the first app in the folder.
        return new AppDataAccess(context()).getListItems("AP_FOLDER_ID = " + idFolder, "AP_ORDER");
    }

    public static MainActivity startLauncher() {
        // The app's own launch intent, so MainActivity starts with the intent a launcher would
        // give it.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work queued on the main looper, such as list layout, before the caller inspects
        // views.
        idle();
        return activity;
    }

    /**
     * Starts the screen that the activity last asked for, with the intent it gave.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // Takes the oldest recorded start, so each call moves on to the next one.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails by naming the component that was actually started.
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps that button (Options or Order) of the launcher screen's first folder and starts the
     * screen it asks for.
     */
    public static <T extends Activity> T openFirstFolder(MainActivity launcher, int buttonId, Class<T> expected) {
        ((ListView) launcher.findViewById(R.id.folderListView)).getChildAt(0).findViewById(buttonId).performClick();
        // Child 0 is the first folder by title.
        return startNext(launcher, expected);
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The app labels that the rows of a list or grid show, in order.
     */
    public static List<String> shownLabels(ViewGroup list) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain an appTextView, as both folder grid cells and picker cells
            // do.
            ret.add(((TextView) list.getChildAt(i).findViewById(R.id.appTextView)).getText().toString());
        }
        return ret;
    }

    public static View viewWithText(View root, String text) {
        for (View view : views(root, TextView.class)) {
            // isShown skips hidden views; contentEquals compares characters, so a styled label
            // matches plain text.
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        }
        throw new AssertionError("no view shows " + text);
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> ret = new ArrayList<>();
        // Depth first: the root before its children, children in order.
        if (type.isInstance(root)) ret.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ret.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return ret;
    }
}
