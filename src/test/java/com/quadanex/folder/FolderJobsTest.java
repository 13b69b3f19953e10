/*
 * End-to-end tests that drive the app from the launcher screen as a user would. Each test stores
 * folders directly, starts MainActivity, taps buttons, rows or menu items, follows started screens
 * with startNext, and then checks both the shown views and the database. setUp gives every test a
 * fresh install with three launcher apps, one of them with a styled label. Background loads run at
 * once, except in the dialog test, which holds them back.
 */
package com.quadanex.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.folder.buisness.AppsActivity;
import com.quadanex.folder.buisness.MainActivity;
import com.quadanex.folder.buisness.OptionsActivity;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher screen and the folder jobs, each from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {

    @Before
    public void setUp() throws Exception {
        // First, so the database and statics of the previous test do not leak in.
        reset();
        // Blue, green and red icons make the three apps' drawables tell apart.
        installLauncherApp("com.example.mail", "Mail", Color.BLUE);
        installLauncherApp("com.example.maps", "Maps", Color.GREEN);
        // a styled label, as an app's resource label can be
        installLauncherApp("com.example.notes", Html.fromHtml("<b>Notes</b>"), Color.RED);
    }

    private static ListView folderList(MainActivity launcher) {
        return (ListView) launcher.findViewById(R.id.folderListView);
    }

    /**
     * The app grid of the folder row at that position.
     */
    private static GridView appGrid(MainActivity launcher, int position) {
        // Rows are the list's children in shown order, so position 0 is the first title.
        return (GridView) folderList(launcher).getChildAt(position).findViewById(R.id.appsGridView);
    }

    @Test
    public void launcherListsFoldersWithTheirAppsColoursAndButtons() {
        FolderDomain work = storeFolder("Work", "com.example.mail", "com.example.notes");
        // Only red is changed; the other channels keep the values FolderDomain starts with, which
        // the row colour check below expects to be alpha 100, green 255 and blue 255.
        work.showFolderBackground = true;
        work.backgroundColor_Red = 0;
        work.showAppTitle = true;
        new FolderDataAccess(context()).setItem(work);
        FolderDomain travel = storeFolder("Travel", "com.example.maps");
        travel.showFolderBackground = false;
        // Background off, so this row must draw transparent.
        new FolderDataAccess(context()).setItem(travel);

        MainActivity launcher = startLauncher();

        ListView list = folderList(launcher);
        assertEquals(2, list.getChildCount());
        // Travel comes first because the launcher sorts folders by title.
        View travelRow = list.getChildAt(0);
        View workRow = list.getChildAt(1);
        assertEquals("Travel", ((TextView) travelRow.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Work", ((TextView) workRow.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(1, appGrid(launcher, 0).getChildCount());
        // Grid cell counts match each folder's stored apps: one for Travel, two for Work.
        assertEquals(2, appGrid(launcher, 1).getChildCount());
        // An icon was set even though the ColorDrawable has no size of its own.
        assertNotNull(((ImageView) appGrid(launcher, 1).getChildAt(0).findViewById(R.id.appImageView)).getDrawable());
        // The bold Notes label shows as plain text, in stored order after Mail.
        assertEquals(List.of("Mail", "Notes"), shownLabels(appGrid(launcher, 1)));
        assertTrue(workRow.findViewById(R.id.optionsButton).isShown());
        assertTrue(workRow.findViewById(R.id.orderButton).isShown());
        // each row keeps its own background colour
        assertEquals(Color.argb(100, 0, 255, 255), background(workRow));
        // With the background off the colour layer is transparent, whatever colour is stored.
        assertEquals(Color.TRANSPARENT, background(travelRow));
    }

    private static int background(View row) {
        // The row background is a LayerDrawable whose buttonItem layer is a GradientDrawable
        // holding the folder colour.
        LayerDrawable layers = (LayerDrawable) row.findViewById(R.id.backgroundLinearLayout).getBackground();
        return ((GradientDrawable) layers.findDrawableByLayerId(R.id.buttonItem)).getColor().getDefaultColor();
    }

    @Test
    public void newFolderOpensOptionsOnAStoredFolder() {
        MainActivity launcher = startLauncher();

        // The toolbar shows the menu item as text, so it is found by its title.
        viewWithText(launcher.getWindow().getDecorView(), "New folder").performClick();
        OptionsActivity options = startNext(launcher, OptionsActivity.class);

        // Opening Options is what stores the new folder, with the title "folder".
        ArrayList<FolderDomain> folders = new FolderDataAccess(context()).getListItems("FO_TITLE");
        assertEquals(1, folders.size());
        assertEquals("folder", folders.get(0).title);
        assertEquals("folder", ((EditText) options.findViewById(R.id.nameEditText)).getText().toString());
    }

    @Test
    public void optionsStoreEachSettingAndReadItBack() {
        FolderDomain folder = storeFolder("Work", "com.example.mail");
        MainActivity launcher = startLauncher();
        OptionsActivity options = openFirstFolder(launcher, R.id.optionsButton, OptionsActivity.class);

        ((EditText) options.findViewById(R.id.nameEditText)).setText("Office");
        ((SeekBar) options.findViewById(R.id.iconSizeSeekBar)).setProgress(3);
        ((SeekBar) options.findViewById(R.id.numColumnsSeekBar)).setProgress(4);
        ((Switch) options.findViewById(R.id.appNameSwitch)).setChecked(true);
        ((Switch) options.findViewById(R.id.backgroundSwitch)).setChecked(true);
        ((SeekBar) options.findViewById(R.id.redSeekBar)).setProgress(10);
        ((SeekBar) options.findViewById(R.id.greenSeekBar)).setProgress(20);
        ((SeekBar) options.findViewById(R.id.blueSeekBar)).setProgress(30);
        ((SeekBar) options.findViewById(R.id.alphaSeekBar)).setProgress(200);
        ((Switch) options.findViewById(R.id.stackSwitch)).setChecked(true);

        // Read straight from the database while Options is still open, so each change must have
        // been stored as it was made.
        FolderDomain stored = storedFolder(folder.id);
        assertEquals("Office", stored.title);
        // Progress 3 of the icon size bar is stored as 48; the reopened screen maps 48 back to 3.
        assertEquals(48, (int) stored.sizeAppIcon);
        assertEquals(4, (int) stored.numColumns);
        assertTrue(stored.showAppTitle);
        assertTrue(stored.showFolderBackground);
        assertEquals(Color.argb(200, 10, 20, 30), Color.argb(stored.backgroundColor_Alpha, stored.backgroundColor_Red, stored.backgroundColor_Green, stored.backgroundColor_Blue));
        assertTrue(stored.stackMode);
        // Stack mode leaves grid mode off, in the store and on its switch.
        assertFalse(stored.gridMode);
        assertFalse(((Switch) options.findViewById(R.id.gridSwitch)).isChecked());
        // the preview follows
        assertEquals("App Icon Size (48x48)", ((TextView) options.findViewById(R.id.appIconSizeTextView)).getText().toString());
        // The Options window draws the same colour layer as a folder row, with the new colour.
        assertEquals(Color.argb(200, 10, 20, 30), background(options.getWindow().getDecorView()));

        // the modes stay exclusive: turning giganticon on turns stack off, turning it off again is refused
        Switch giganticon = (Switch) options.findViewById(R.id.giganticonSwitch);
        // On then off: the second change must be refused, so giganticon stays on and stack, turned
        // off by the first change, stays off.
        giganticon.setChecked(true);
        giganticon.setChecked(false);
        stored = storedFolder(folder.id);
        assertTrue(stored.giganticonMode);
        assertFalse(stored.stackMode);
        assertFalse(stored.gridMode);
        assertTrue(giganticon.isChecked());
        assertFalse(((Switch) options.findViewById(R.id.stackSwitch)).isChecked());
        // Giganticon mode hides the icon size controls.
        assertFalse(options.findViewById(R.id.iconSizeLinearLayour).isShown());

        // read back when Options opens again
        Intent again = new Intent(context(), OptionsActivity.class).putExtra(OptionsActivity.PARAM_IDFOLDER, folder.id);
        // A fresh screen with the same extra FolderAdapter sends, so every value must come from
        // the store.
        OptionsActivity reopened = Robolectric.buildActivity(OptionsActivity.class, again).setup().get();
        idle();
        assertEquals("Office", ((EditText) reopened.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals(3, ((SeekBar) reopened.findViewById(R.id.iconSizeSeekBar)).getProgress());
        assertEquals(4, ((SeekBar) reopened.findViewById(R.id.numColumnsSeekBar)).getProgress());
        assertEquals(200, ((SeekBar) reopened.findViewById(R.id.alphaSeekBar)).getProgress());
        assertTrue(((Switch) reopened.findViewById(R.id.appNameSwitch)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.giganticonSwitch)).isChecked());
    }

    @Test
    public void emptyingTheNameAndGoingBackDeletesTheFolderAndItsApps() {
        FolderDomain folder = storeFolder("Work", "com.example.mail", "com.example.maps");
        MainActivity launcher = startLauncher();
        OptionsActivity options = openFirstFolder(launcher, R.id.optionsButton, OptionsActivity.class);

        ((EditText) options.findViewById(R.id.nameEditText)).setText("  ");
        // A name of spaces counts as empty, so going back deletes the folder.
        options.onBackPressed();

        assertTrue(options.isFinishing());
        assertNull(storedFolder(folder.id));
        assertTrue(storedApps(folder.id).isEmpty());
        // Robolectric does not hand the result back by itself; receiveResult calls
        // onActivityResult, which reloads the list.
        shadowOf(launcher).receiveResult(options.getIntent(), Activity.RESULT_OK, null);
        idle();
        // No rows are left after the reload.
        assertEquals(0, folderList(launcher).getChildCount());
    }

    @Test
    public void appsPickerListsTheMissingAppsByLabelAndStoresATap() {
        FolderDomain folder = storeFolder("Work", "com.example.maps");
        MainActivity launcher = startLauncher();
        OptionsActivity options = openFirstFolder(launcher, R.id.optionsButton, OptionsActivity.class);

        // The apps picker is opened from Options' menu.
        shadowOf(options).clickMenuItem(R.id.action_apps);
        AppsActivity picker = startNext(options, AppsActivity.class);

        GridView grid = (GridView) picker.findViewById(R.id.appsGridView);
        // Maps is left out because the folder already holds it; the rest come in label order.
        assertEquals(List.of("Folders", "Mail", "Notes"), shownLabels(grid));

        // Child 2 is Notes; it is stored after Maps, at index 1.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("com.example.notes", storedApps(folder.id).get(1).packageName);
        assertEquals("Notes app added to the folder.", ShadowToast.getTextOfLatestToast());

        // a giganticon folder takes one app
        FolderDomain single = storeFolder("Single", "com.example.maps");
        single.giganticonMode = true;
        // Giganticon is set on a folder that already holds one app.
        new FolderDataAccess(context()).setItem(single);
        // The picker takes the folder id under the literal "idFolder" key.
        Intent intent = new Intent(context(), AppsActivity.class).putExtra("idFolder", single.id);
        AppsActivity giganticon = Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
        idle();
        GridView giganticonGrid = (GridView) giganticon.findViewById(R.id.appsGridView);
        // A second app is refused: the store keeps one app and a toast explains why.
        giganticonGrid.performItemClick(giganticonGrid.getChildAt(1), 1, 1);
        assertEquals(1, storedApps(single.id).size());
        assertEquals("In Giganticon Mode, you can only select one icon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingThePickerWhileItLoadsClosesItsDialog() {
        FolderDomain folder = storeFolder("Work");
        List<Runnable> loads = new ArrayList<>();
        // The loads are queued instead of run, so the progress dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent intent = new Intent(context(), AppsActivity.class).putExtra("idFolder", folder.id);
        ActivityController<AppsActivity> picker = Robolectric.buildActivity(AppsActivity.class, intent).setup();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Leaving the picker must close the dialog.
        picker.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // The held loads then run after the activity is gone, and must not fail.
        loads.forEach(Runnable::run);
        idle();
    }

    @Test
    public void tappingAnAppOpensItOrToastsWhenItIsGone() {
        // The second package is never installed, so its icon stands for an app that was
        // uninstalled.
        storeFolder("Work", "com.example.mail", "org.removed.app");
        MainActivity launcher = startLauncher();
        GridView grid = appGrid(launcher, 0);

        grid.getChildAt(0).findViewById(R.id.appImageView).performClick();
        Intent started = shadowOf(context()).getNextStartedActivity();
        // A tap starts that app's launch intent.
        assertEquals("com.example.mail", started.getComponent().getPackageName());

        grid.getChildAt(1).findViewById(R.id.appImageView).performClick();
        // Nothing starts for the missing app; only a toast shows.
        assertNull(shadowOf(context()).getNextStartedActivity());
        assertEquals("Folder or App removed from Foldery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressAndYesRemovesTheApp() {
        FolderDomain folder = storeFolder("Work", "com.example.mail", "com.example.maps");
        MainActivity launcher = startLauncher();

        // a real press, held past the long press timeout: the long press alone answers it
        View icon = appGrid(launcher, 0).getChildAt(0).findViewById(R.id.appImageView);
        // A touch is held on the icon and the clock moved 2 seconds past the long press timeout,
        // so the long press fires before the release.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press uses up the touch, so the release opens no app.
        assertNull(shadowOf(context()).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question names the app by its label.
        assertEquals("Are you sure you want to remove the App? - Mail", shadowOf(dialog).getMessage().toString());
        // Confirming deletes the app and reloads the launcher.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, storedApps(folder.id).size());
        // Maps is the only app left in the store.
        assertEquals("com.example.maps", storedApps(folder.id).get(0).packageName);
        // The reloaded grid shows one cell.
        assertEquals(1, appGrid(launcher, 0).getChildCount());
    }
}
