/*
 * Checks the free limits from the launcher screen. With one folder stored, tapping New folder
 * shows a message on the launcher and finishes the options screen it opened. With five apps
 * stored, picking a sixth shows a message, and the picker closes only after that dialog is
 * dismissed. With PRO marked as bought, both actions succeed and no limit message appears. setUp
 * installs the five apps and one labelled Sixth.
 */
package com.quadanex.folder;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.widget.GridView;

import com.android.vending.billing.InAppBilling;
import com.quadanex.folder.buisness.AppsActivity;
import com.quadanex.folder.buisness.MainActivity;
import com.quadanex.folder.buisness.OptionsActivity;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free version holds one folder and five apps a folder; PRO, once bought, lifts both.
 */
@RunWith(RobolectricTestRunner.class)
public class ProLimitsTest {

    /**
     * Exactly five apps, the free limit, so a folder holding them all is full before Sixth is
     * picked.
     */
    private static final String[] FIVE_APPS = {"com.example.a1", "com.example.a2", "com.example.a3", "com.example.a4", "com.example.a5"};

    @Before
    public void setUp() throws Exception {
        reset();
        for (String packageName : FIVE_APPS) installLauncherApp(packageName, packageName, Color.GRAY);
        installLauncherApp("com.example.sixth", "Sixth", Color.GRAY);
    }

    private static OptionsActivity newFolder(MainActivity launcher) {
        // Finds the button by its text and taps it. The options screen it starts is returned even
        // when the limit finishes it at once.
        viewWithText(launcher.getWindow().getDecorView(), "New folder").performClick();
        return startNext(launcher, OptionsActivity.class);
    }

    /**
     * Opens the picker on the folder from the launcher screen and taps the app labelled Sixth.
     */
    private static AppsActivity pickSixthApp(MainActivity launcher) {
        OptionsActivity options = openFirstFolder(launcher, R.id.optionsButton, OptionsActivity.class);
        shadowOf(options).clickMenuItem(R.id.action_apps);
        AppsActivity picker = startNext(options, AppsActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.appsGridView);
        // the picker lists Folders (this app) and Sixth, by label
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The picker is returned so the caller can check whether it finished.
        return picker;
    }

    private static boolean proMessageShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the prefix is checked, so this matches either limit message; String.valueOf turns a
        // null message into text instead of throwing.
        return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).startsWith("Free version");
    }

    @Test
    public void freeVersionRefusesASecondFolderOnTheLauncherScreen() {
        storeFolder("Work");
        MainActivity launcher = startLauncher();

        OptionsActivity options = newFolder(launcher);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Free version is limited to only 1 folder", shadowOf(dialog).getMessage().toString());
        // The dialog belongs to the launcher rather than to the options screen, so it stays up
        // after that screen finishes.
        assertSame(launcher, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(options.isFinishing());
        assertEquals(1, new FolderDataAccess(context()).getListItems("FO_TITLE").size());
        dialog.dismiss();
        // Dismissing this dialog leaves the launcher open, unlike the picker in the next test.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void freeVersionRefusesASixthAppAndClosesThePicker() {
        FolderDomain folder = storeFolder("Work", FIVE_APPS);
        MainActivity launcher = startLauncher();

        AppsActivity picker = pickSixthApp(launcher);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Free version is limited to only 5 apps", shadowOf(dialog).getMessage().toString());
        assertEquals(5, storedApps(folder.id).size());
        // The picker stays open while the dialog shows and finishes only after dismissal once the
        // looper has run.
        assertFalse(picker.isFinishing());
        dialog.dismiss();
        idle();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void boughtProTakesASecondFolderAndASixthApp() {
        // Set before the launcher starts, so every limit check in this test sees PRO.
        InAppBilling.setProBought(true);
        FolderDomain folder = storeFolder("Work", FIVE_APPS);
        MainActivity launcher = startLauncher();

        pickSixthApp(launcher);
        assertEquals(6, storedApps(folder.id).size());
        assertFalse(proMessageShown());

        newFolder(launcher);
        assertEquals(2, new FolderDataAccess(context()).getListItems("FO_TITLE").size());
        assertFalse(proMessageShown());
    }
}
