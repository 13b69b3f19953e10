/*
 * Checks the database helper through the data-access classes. A fresh database must come up with
 * its tables and one seeded config row. A hand-written version 1 file must be upgraded in place:
 * its folder and app rows survive, and the columns and table added since can be read and written.
 * Each test starts with reset() from Fixtures, and after that only data-access objects built on
 * context() touch the database, apart from the raw SQLiteDatabase calls in the upgrade test.
 */
package com.quadanex.folder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.ConfigDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.dataaccess.WidgetDataAccess;
import com.quadanex.folder.database.helper.HelperDataBase;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.ConfigDomain;
import com.quadanex.folder.domain.FolderDomain;
import com.quadanex.folder.domain.WidgetDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;

/**
 * The database is created on first use and upgraded from an older version keeping its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperDataBaseTest {

    @Before
    public void setUp() throws Exception {
        // The upgrade test writes its own version 1 file at the helper's path, so it needs to run
        // before anything else has opened that path in the test.
        reset();
    }

    @Test
    public void firstUseCreatesTheTablesAndSeedsConfig() {
        // Only the id is set on the lookup object, so a non-null result means a config row with id
        // 1 exists.
        ConfigDomain config = new ConfigDomain();
        config.id = 1;
        assertNotNull(new ConfigDataAccess(context()).getItem(config));
        // Exactly one row is expected, so seeding on first use must not add duplicates.
        assertEquals(1, new ConfigDataAccess(context()).getListItems("CG_ID").size());

        // Writing and reading back a widget shows that a fresh install already has the widgets
        // table and that the folder link round-trips.
        FolderDomain folder = storeFolder("Work", "com.example.mail");
        WidgetDomain widget = new WidgetDomain();
        widget.id = 7;
        widget.idFolder = folder.id;
        new WidgetDataAccess(context()).setItem(widget);
        assertEquals(folder.id, new WidgetDataAccess(context()).getItem(widget).idFolder);
    }

    @Test
    public void anOlderDatabaseIsUpgradedKeepingItsRows() {
        // version 1: FOLDER without the icon pack, order and mode columns, APP without AP_ORDER,
        // no WIDGETS
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath(HelperDataBase.DB_NAME), null);
        // The tables are built with a bare SQLiteDatabase, so the helper later meets a file it did
        // not write itself.
        old.execSQL("CREATE TABLE CONFIG (CG_ID INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE APP (AP_ID INTEGER PRIMARY KEY AUTOINCREMENT, AP_FOLDER_ID INTEGER, AP_PACKAGENAME STRING)");
        old.execSQL("CREATE TABLE FOLDER (FO_ID INTEGER PRIMARY KEY AUTOINCREMENT, FO_TITLE STRING, FO_SIZE_APP_ICON INTEGER,"
                + " FO_SHOW_APP_TITLE INTEGER, FO_SHOW_FOLDER_BACKGROUND INTEGER, FO_BACKGROUNDCOLOR_A INTEGER,"
                + " FO_BACKGROUNDCOLOR_R INTEGER, FO_BACKGROUNDCOLOR_G INTEGER, FO_BACKGROUNDCOLOR_B INTEGER)");
        // This is the first row in an AUTOINCREMENT table, so it gets FO_ID 1, which the APP row
        // below refers to as its folder; the unset folder columns stay null.
        old.execSQL("INSERT INTO FOLDER (FO_TITLE, FO_SIZE_APP_ICON, FO_SHOW_APP_TITLE) VALUES (?, ?, ?)", new Object[]{"Work", 48, 1});
        old.execSQL("INSERT INTO APP (AP_FOLDER_ID, AP_PACKAGENAME) VALUES (?, ?)", new Object[]{1, "com.example.mail"});
        // Version 1 is what marks the file as older, and closing it frees the file before the
        // data-access classes open it.
        old.setVersion(1);
        old.close();

        // This is the first data-access call, so the file is opened and upgraded before this query
        // runs.
        ArrayList<FolderDomain> folders = new FolderDataAccess(context()).getListItems("FO_TITLE");
        assertEquals(1, folders.size());
        assertEquals("Work", folders.get(0).title);
        assertEquals(48, (int) folders.get(0).sizeAppIcon);
        assertTrue(folders.get(0).showAppTitle);
        // giganticonMode maps to a column that version 1 lacks, and the old row must still read it
        // as false.
        assertFalse(folders.get(0).giganticonMode);

        // Ordering by AP_ORDER only works once the upgrade has added that column to the old APP
        // table.
        AppDomain app = new AppDataAccess(context()).getListItems("AP_FOLDER_ID = 1", "AP_ORDER").get(0);
        assertEquals("com.example.mail", app.packageName);
        app.order = 3;
        // 1 is the count expected back for the single old row updated by its id with the new
        // order.
        assertEquals(1, (int) new AppDataAccess(context()).updateItem(app));

        WidgetDomain widget = new WidgetDomain();
        widget.id = 7;
        widget.idFolder = 1;
        new WidgetDataAccess(context()).setItem(widget);
        assertNotNull(new WidgetDataAccess(context()).getItem(widget));

        // Opened directly and read-only, so the checks read the file as stored rather than through
        // the helper.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context().getDatabasePath(HelperDataBase.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The stored version must equal the current DB_VERSION.
        assertEquals(HelperDataBase.DB_VERSION, upgraded.getVersion());
        // The old CONFIG table was left empty, so this single row was added while the file was
        // opened and upgraded.
        Cursor config = upgraded.rawQuery("SELECT CG_ID FROM CONFIG", null);
        assertEquals(1, config.getCount());
        config.close();
        upgraded.close();
    }
}
