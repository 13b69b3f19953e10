/*
 * Covers the home-screen widget through Robolectric's app widget manager. placeWidget links a
 * widget to a folder through the configure activity, and update saves a folder and broadcasts
 * REQUEST_UPDATE to the provider. The tests then read the view the manager holds for each widget
 * id. Other tests call the RemoteViewsService factory directly, and send the provider open-app and
 * options broadcasts, whose started activities and toasts are read from the shadow context.
 */
package com.quadanex.folder;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quadanex.folder.buisness.OptionsActivity;
import com.quadanex.folder.buisness.Utilities;
import com.quadanex.folder.buisness.widget.FolderyAppWidgetProvider;
import com.quadanex.folder.buisness.widget.FolderyWidgetRemoteViewsService;
import com.quadanex.folder.buisness.widget.FolderyWidgetSelectActivity;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: placing it, drawing its folder, and its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Shadow of the app widget manager, used to create widgets and to read each widget's current
     * view.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        reset();
        installLauncherApp("com.example.mail", "Mail", Color.BLUE);
        installLauncherApp("com.example.maps", "Maps", Color.GREEN);
        widgets = shadowOf(AppWidgetManager.getInstance(context()));
        // each update's views are built whole, as a host builds them again after a restart
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /**
     * Places a widget and links it to the folder through the configure screen, as a home screen does.
     */
    private int placeWidget(FolderDomain folder) {
        // Creating the widget only gives it an id; the link to a folder exists once the configure
        // screen stores it.
        int widgetId = widgets.createWidget(FolderyAppWidgetProvider.class, R.layout.widget_folder_item_60_layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context(), FolderyWidgetSelectActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        FolderyWidgetSelectActivity select = Robolectric.buildActivity(FolderyWidgetSelectActivity.class, configure).setup().get();
        // idle() lets the folder list fill before its rows are searched.
        idle();
        ListView list = (ListView) select.findViewById(R.id.folderListView);
        // Rows are matched by title, and the click goes to the root layout inside the row. Every
        // row whose title matches is clicked, so titles should differ between folders.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.titleTextView)).getText().toString().equals(folder.title)) {
                row.findViewById(R.id.rootLinearLayout).performClick();
            }
        }
        idle();
        // A configure screen has to finish with RESULT_OK and the same widget id in its result for
        // the home screen to keep the widget.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(widgetId, shadowOf(select).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return widgetId;
    }

    @Test
    public void configureScreenLinksTheWidgetToATappedFolder() {
        storeFolder("Work", "com.example.mail");
        FolderDomain travel = storeFolder("Travel", "com.example.maps");

        int widgetId = placeWidget(travel);

        WidgetDomain widget = new WidgetDomain();
        widget.id = widgetId;
        assertEquals(travel.id, new WidgetDataAccess(context()).getItem(widget).idFolder);
        // The last broadcast sent must be the provider's update request, so linking a folder
        // redraws the widget at once.
        Intent update = shadowOf(context()).getBroadcastIntents().get(shadowOf(context()).getBroadcastIntents().size() - 1);
        assertEquals(FolderyAppWidgetProvider.REQUEST_UPDATE, update.getAction());
        assertNotNull(widgets.getViewFor(widgetId).findViewById(R.id.appsGridView));

        // Started without a widget id, the configure screen finishes immediately.
        FolderyWidgetSelectActivity withoutWidget = Robolectric.buildActivity(FolderyWidgetSelectActivity.class).setup().get();
        assertTrue(withoutWidget.isFinishing());
    }

    private static void broadcast(Intent intent) {
        // Addressed explicitly to the provider class; idle() then delivers the broadcast and runs
        // anything it posts.
        context().sendBroadcast(intent.setClass(context(), FolderyAppWidgetProvider.class));
        idle();
    }

    private static void update(FolderDomain folder) {
        // The folder is stored before the broadcast, so the provider reads the new settings when
        // it handles the update.
        new FolderDataAccess(context()).setItem(folder);
        broadcast(new Intent(FolderyAppWidgetProvider.REQUEST_UPDATE));
    }

    private static int backgroundColor(View widget) {
        // The background is expected to be a plain ColorDrawable built from the folder's stored
        // colour.
        return ((ColorDrawable) widget.findViewById(R.id.backgroundLinearLayout).getBackground()).getColor();
    }

    @Test
    public void widgetDrawsItsFolderInEachMode() {
        FolderDomain folder = storeFolder("Work", "com.example.mail", "com.example.maps");
        // An icon size of 48 selects the 48 dp layout and 3 columns selects the three-column grid,
        // while red 10 shows up in the background colour below.
        folder.sizeAppIcon = 48;
        folder.numColumns = 3;
        folder.backgroundColor_Red = 10;
        new FolderDataAccess(context()).setItem(folder);
        int widgetId = placeWidget(folder);

        // grid mode: the layout for 48dp icons, only the grid with 3 columns shown
        View widget = widgets.getViewFor(widgetId);
        // Only the grid matching the column count is visible; the other grids are gone.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appsGridView3).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.appsGridView).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.appsGridView4).getVisibility());
        // The hidden plain grid still carries a column width of 58 dp, 10 more than the icon size,
        // converted to pixels.
        assertEquals(Utilities.convertDpToPixel(58, context()), ((GridView) widget.findViewById(R.id.appsGridView)).getRequestedColumnWidth());
        // Red 10 was set by the test; alpha 100 and green and blue 255 are expected from the
        // folder as stored.
        assertEquals(Color.argb(100, 10, 255, 255), backgroundColor(widget));

        // Zero columns falls back to the plain grid, and with the background off it is
        // transparent.
        folder.numColumns = 0;
        folder.showFolderBackground = false;
        update(folder);
        widget = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appsGridView).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.appsGridView3).getVisibility());
        assertEquals(Color.TRANSPARENT, backgroundColor(widget));

        // Each mode flag is turned off before the next one is turned on, so exactly one mode is
        // set at each update.
        folder.gridMode = false;
        folder.stackMode = true;
        update(folder);
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.appsStackView).getVisibility());

        folder.stackMode = false;
        folder.giganticonMode = true;
        update(folder);
        ImageView giganticon = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.giganticonImageView);
        // The giganticon bitmap is 512 dp wide, converted to pixels.
        assertEquals(Utilities.convertDpToPixel(512, context()), ((BitmapDrawable) giganticon.getDrawable()).getBitmap().getWidth());

        // its app uninstalled, the widget keeps its last whole view, not an empty one with the bar
        shadowOf(context().getPackageManager()).deletePackage("com.example.mail");
        // setUp makes every update rebuild the view, so a drawable still set here can only come
        // from the provider reusing its previous views.
        update(folder);
        widget = widgets.getViewFor(widgetId);
        assertNotNull(((ImageView) widget.findViewById(R.id.giganticonImageView)).getDrawable());
        assertEquals(View.GONE, widget.findViewById(R.id.barLinearLayout).getVisibility());
    }

    @Test
    public void factoryGivesACellPerAppWithScaledIconsAndTitles() {
        FolderDomain folder = storeFolder("Work", "com.example.mail", "com.example.maps");
        // The cell icon's width should come out as 72 dp in pixels.
        folder.sizeAppIcon = 72;
        new FolderDataAccess(context()).setItem(folder);
        int widgetId = placeWidget(folder);
        Intent intent = new Intent(context(), FolderyWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(FolderyWidgetRemoteViewsService.class).onGetViewFactory(intent);
        // onDataSetChanged loads the apps before the count and the cells are read.
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        View cell = factory.getViewAt(0).apply(context(), new FrameLayout(context()));
        Bitmap icon = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.appImageView)).getDrawable()).getBitmap();
        assertEquals(Utilities.convertDpToPixel(72, context()), icon.getWidth());
        // showAppTitle was never set here, so the title view is gone.
        assertEquals(View.GONE, cell.findViewById(R.id.appTextView).getVisibility());

        folder.showAppTitle = true;
        new FolderDataAccess(context()).setItem(folder);
        // A new factory is made after the folder changes, so it reads the stored showAppTitle
        // rather than data the first factory loaded earlier.
        factory = Robolectric.setupService(FolderyWidgetRemoteViewsService.class).onGetViewFactory(intent);
        cell = factory.getViewAt(1).apply(context(), new FrameLayout(context()));
        assertEquals("Maps", ((TextView) cell.findViewById(R.id.appTextView)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.appTextView).getVisibility());
    }

    @Test
    public void openAppStartsItOrToastsWhenRowOrPackageIsGone() {
        // org.removed.app is stored in the folder but never installed, so its row exists while its
        // package does not.
        FolderDomain folder = storeFolder("Work", "com.example.mail", "org.removed.app");
        AppDomain mail = storedApps(folder.id).get(0);
        AppDomain removed = storedApps(folder.id).get(1);

        // The provider gets the app's database id in the idApp extra and starts that app's
        // package.
        broadcast(new Intent(FolderyAppWidgetProvider.REQUEST_OPEN_APP).putExtra("idApp", mail.id));
        assertEquals("com.example.mail", shadowOf(context()).getNextStartedActivity().getComponent().getPackageName());

        broadcast(new Intent(FolderyAppWidgetProvider.REQUEST_OPEN_APP).putExtra("idApp", removed.id));
        // Neither a missing package nor an unknown id such as 999 starts anything; each shows the
        // same toast.
        assertNull(shadowOf(context()).getNextStartedActivity());
        assertEquals("Folder or App removed from Foldery", ShadowToast.getTextOfLatestToast());

        // The toast is cleared so the next check cannot pass on the previous toast's text.
        ShadowToast.reset();
        broadcast(new Intent(FolderyAppWidgetProvider.REQUEST_OPEN_APP).putExtra("idApp", 999));
        assertNull(shadowOf(context()).getNextStartedActivity());
        assertEquals("Folder or App removed from Foldery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRedrawsEveryWidgetAndOptionsOpensTheFolder() {
        FolderDomain work = storeFolder("Work", "com.example.mail");
        int first = placeWidget(work);
        // Two widgets on one folder, so a single REQUEST_UPDATE has to redraw both.
        int second = placeWidget(work);

        work.gridMode = false;
        work.stackMode = true;
        update(work);
        assertNotNull(widgets.getViewFor(first).findViewById(R.id.appsStackView));
        assertNotNull(widgets.getViewFor(second).findViewById(R.id.appsStackView));

        // The options request carries the folder id as idFolder, and the activity it starts must
        // get that id under PARAM_IDFOLDER.
        broadcast(new Intent(FolderyAppWidgetProvider.REQUEST_OPTIONS_FOLDER).putExtra("idFolder", work.id));
        Intent options = shadowOf(context()).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
        assertEquals((int) work.id, options.getIntExtra(OptionsActivity.PARAM_IDFOLDER, -1));
    }
}
