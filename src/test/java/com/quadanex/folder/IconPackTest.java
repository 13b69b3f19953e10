/*
 * Tests that a folder draws its icons from its chosen icon pack in four places: the options tab,
 * the app picker, the launcher's folder grid and a widget cell. Turning the switch off brings back
 * each app's own icon, and a pack entry without a drawable also falls back to it. setUp installs
 * Mail in blue, Maps in green and a pack built from src/test with aapt. Each check reads the
 * centre pixel of a drawn icon. Native graphics mode is what gives those bitmaps real pixels to
 * compare.
 */
package com.quadanex.folder;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.folder.buisness.AppsActivity;
import com.quadanex.folder.buisness.MainActivity;
import com.quadanex.folder.buisness.OptionsActivity;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.buisness.widget.FolderyAppWidgetProvider;
import com.quadanex.folder.buisness.widget.FolderyWidgetRemoteViewsService;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A folder's icons come from its icon pack while the pack is chosen and the switch is on, in the
 * folder's grid, the app picker and the widget. Icons are told apart by their colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackTest {

    /**
     * Package name of the pack built from src/test/iconpack. Choosing that pack stores this name
     * as the folder's iconPackPackageName.
     */
    private static final String PACK = "com.example.icons";

    @Before
    public void setUp() throws Exception {
        reset();
        installLauncherApp("com.example.mail", "Mail", Color.BLUE);
        installLauncherApp("com.example.maps", "Maps", Color.GREEN);
        installIconPack("iconpack", PACK, "Test Icons");
    }

    /**
     * Builds the pack in that folder of src/test with aapt and installs it, its resources too.
     */
    private static void installIconPack(String folder, String packageName, String label) throws Exception {
        // The apk is written under target/ and rebuilt on every run; -f lets aapt overwrite the
        // file from an earlier run.
        File apk = new File("target/" + folder + ".apk");
        // -M gives the manifest, -S the resource folder, -I the framework resources to link
        // against and -F the output apk.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-M", "src/test/" + folder + "/AndroidManifest.xml",
                "-S", "src/test/" + folder + "/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        // An assets folder is passed with -A only when the pack folder has one, as iconpack-assets
        // does.
        if (new File("src/test/" + folder + "/assets").exists()) command.addAll(List.of("-A", "src/test/" + folder + "/assets"));
        // aapt must exit with 0, so a failed build stops the setup instead of leaving an older or
        // missing apk to be loaded.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        // The pack's own launcher icon is gray, a colour that none of the checks expects.
        installLauncherApp(packageName, label, Color.GRAY);
        // Gives the pack an activity for the themes intent action, which is how this setup marks a
        // package as an icon pack rather than a plain launcher app.
        addActivity(packageName, "org.adw.launcher.THEMES", null);
        // The built apk is loaded into its own AssetManager and registered under the pack's
        // package name in Robolectric's package manager. The app can then read the pack's
        // resources as if it were installed. Display metrics and configuration come from this
        // app's resources, so densities match.
        AssetManager assetManager = new AssetManager();
        assetManager.addAssetPath(apk.getAbsolutePath());
        Resources resources = context().getResources();
        ShadowPackageManager.resources.put(packageName, new Resources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration()));
    }

    /**
     * Returns the colour of the middle pixel of the view's bitmap drawable.
     */
    private static int centre(ImageView imageView) {
        return centre((BitmapDrawable) imageView.getDrawable());
    }

    /**
     * Integer division picks the middle pixel; for a 48 by 48 bitmap that is (24, 24).
     */
    private static int centre(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The position counts the grid's laid-out children, so the cell must already be laid out on
     * screen.
     */
    private static int gridIcon(View grid, int position) {
        return centre((ImageView) ((GridView) grid).getChildAt(position).findViewById(R.id.appImageView));
    }

    @Test
    public void chosenPackDrawsTheFolderIconsWhileTheSwitchIsOn() {
        FolderDomain folder = storeFolder("Work");
        MainActivity launcher = startLauncher();
        ListView folders = (ListView) launcher.findViewById(R.id.folderListView);
        OptionsActivity options = openFirstFolder(launcher, R.id.optionsButton, OptionsActivity.class);

        // the tab lists the pack; choosing it with the switch on
        ListView packs = (ListView) options.findViewById(R.id.iconPacksListView);
        // One row is expected: the pack registered in setUp.
        assertEquals(1, packs.getAdapter().getCount());
        View packRow = packs.getAdapter().getView(0, null, packs);
        assertEquals("Test Icons", ((TextView) packRow.findViewById(R.id.appTextView)).getText().toString());
        ((Switch) options.findViewById(R.id.iconPacksSwitch)).setChecked(true);
        // The switch was turned on before this click, so the click stores both the pack name and
        // the enabled flag.
        packs.performItemClick(packRow, 0, 0);
        // Read back from storage rather than from the activity, so the choice must already be
        // saved.
        assertEquals(PACK, storedFolder(folder.id).iconPackPackageName);
        assertTrue(storedFolder(folder.id).enableIconPackSupport);

        // the picker: Folders, Mail from the pack, Maps its own
        shadowOf(options).clickMenuItem(R.id.action_apps);
        // startNext returns the picker started by the options screen's apps menu item.
        AppsActivity picker = startNext(options, AppsActivity.class);
        GridView pickerGrid = (GridView) picker.findViewById(R.id.appsGridView);
        // Red is used by no installed app, so it can only come from the pack; Maps keeps its own
        // green.
        assertEquals(Color.RED, gridIcon(pickerGrid, 1));
        assertEquals(Color.GREEN, gridIcon(pickerGrid, 2));
        // Tapping positions 1 and 2 adds Mail and then Maps, so they appear at 0 and 1 in the
        // folder's grid below.
        pickerGrid.performItemClick(pickerGrid.getChildAt(1), 1, 1);
        pickerGrid.performItemClick(pickerGrid.getChildAt(2), 2, 2);

        // the folder's grid on the launcher screen
        launcher.updateUI();
        // idle() lets the reload and layout posted by updateUI finish before the grid's children
        // are read.
        idle();
        View grid = folders.getChildAt(0).findViewById(R.id.appsGridView);
        assertEquals(Color.RED, gridIcon(grid, 0));
        assertEquals(Color.GREEN, gridIcon(grid, 1));

        // a widget cell
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(FolderyAppWidgetProvider.class, R.layout.widget_folder_item_60_layout);
        // The widget is linked to the folder by writing the row directly, without the configure
        // screen that WidgetTest uses.
        WidgetDomain widget = new WidgetDomain();
        widget.id = widgetId;
        widget.idFolder = folder.id;
        new WidgetDataAccess(context()).setItem(widget);
        Intent intent = new Intent(context(), FolderyWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The first cell's RemoteViews are applied to a throwaway parent to get a real view whose
        // icon can be read.
        View cell = Robolectric.setupService(FolderyWidgetRemoteViewsService.class).onGetViewFactory(intent)
                .getViewAt(0).apply(context(), new FrameLayout(context()));
        assertEquals(Color.RED, centre((ImageView) cell.findViewById(R.id.appImageView)));

        // with the switch off, the app's own icon again
        ((Switch) options.findViewById(R.id.iconPacksSwitch)).setChecked(false);
        // Only the switch changed and the pack name is still stored, so the blue result shows that
        // the switch alone decides.
        launcher.updateUI();
        idle();
        assertEquals(Color.BLUE, gridIcon(folders.getChildAt(0).findViewById(R.id.appsGridView), 0));
    }

    @Test
    public void appfilterAsAnAssetAndAMissingDrawable() throws Exception {
        // A second pack, built with an assets folder, is installed next to the first.
        installIconPack("iconpack-assets", "com.example.asseticons", "Asset Icons");
        // The icon pack manager is set up before getIconBitmapDrawable is called on a folder
        // object that was never stored.
        Utilities.IconPackManagerInicialize(context());
        FolderDomain folder = new FolderDomain();
        folder.enableIconPackSupport = true;
        folder.iconPackPackageName = "com.example.asseticons";

        // Maps gets yellow from this pack, while Mail keeps its own blue: a pack lookup that
        // yields no drawable falls back to the app's icon.
        assertEquals(Color.YELLOW, centre(Utilities.getIconBitmapDrawable(context(), folder, "com.example.maps")));
        assertEquals(Color.BLUE, centre(Utilities.getIconBitmapDrawable(context(), folder, "com.example.mail")));
    }
}
