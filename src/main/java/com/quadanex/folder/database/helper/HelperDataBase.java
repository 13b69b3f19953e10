/*
 * Opens the app's SQLite database through SQLiteOpenHelper and drives the schema classes for the
 * CONFIG, APP, FOLDER and WIDGETS tables. On first creation it runs each create statement and then
 * seeds data. When the stored version is lower than DB_VERSION, it runs every table's full update
 * list. Each statement runs in its own try block, so a failure is logged and the remaining
 * statements still run.
 */
package com.quadanex.folder.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadanex.folder.database.AppDataBase;
import com.quadanex.folder.database.ConfigDataBase;
import com.quadanex.folder.database.FolderDataBase;
import com.quadanex.folder.database.WidgetDataBase;

import java.util.List;

public class HelperDataBase extends SQLiteOpenHelper {

    public static final String DB_NAME = "com.quadanex.folder.database";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
     * opened.
     */
    public static final int DB_VERSION = 8;

    public Context context;

    public HelperDataBase (Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        try {
            sqlDB.execSQL(ConfigDataBase.getSQLCreateTable());
        } catch (Exception e) {
            Log.println(0, "Error", e.getMessage());
        }

        try {
            sqlDB.execSQL(AppDataBase.getSQLCreateTable());
        } catch (Exception e) {
            Log.println(0, "Error", e.getMessage());
        }

        try {
            sqlDB.execSQL(FolderDataBase.getSQLCreateTable());
        } catch (Exception e) {
            Log.println(0, "Error", e.getMessage());
        }

        try {
            sqlDB.execSQL(WidgetDataBase.getSQLCreateTable());
        } catch (Exception e) {
            Log.println(0, "Error", e.getMessage());
        }

        // Seeding runs after all the creates because the CONFIG delete and insert need that table
        // to exist.
        insertData(sqlDB);
    }

    /**
     * oldVersion and newVersion are not consulted, so every update statement runs on each upgrade.
     * Statements that were already applied, such as adding an existing column, fail and are
     * skipped. CONFIG comes first and is dropped, recreated and reseeded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {

        List<String> updateList = ConfigDataBase.getSQLUpdates();
        for (String insertSQL : updateList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }

        updateList = AppDataBase.getSQLUpdates();
        for (String insertSQL : updateList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }

        updateList = FolderDataBase.getSQLUpdates();
        for (String insertSQL : updateList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }

        updateList = WidgetDataBase.getSQLUpdates();
        for (String insertSQL : updateList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }
    }

    /**
     * Runs the seed lists of CONFIG, APP and FOLDER, while WIDGETS has none. The APP and FOLDER
     * lists are empty, so only the CONFIG delete and the insert of id 1 execute.
     */
    public void insertData(SQLiteDatabase sqlDB) {

        List<String> insertList = ConfigDataBase.getSQLInsertData();
        for (String insertSQL : insertList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }

        insertList = AppDataBase.getSQLInsertData();
        for (String insertSQL : insertList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }

        insertList = FolderDataBase.getSQLInsertData();
        for (String insertSQL : insertList) {
            try {
                sqlDB.execSQL(insertSQL);
            } catch (Exception e) {
                Log.println(0, "Error", e.getMessage());
            }
        }
    }
}
