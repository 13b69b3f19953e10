/*
 * Holds one database handle for the whole process and opens it on the first request.
 */
package com.quadanex.folder.dataaccess.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadanex.folder.database.helper.HelperDataBase;

public class StaticDataAccess {
    private static HelperDataBase helperDataBase = null;
    private static SQLiteDatabase sqLiteDatabase = null;

    public static SQLiteDatabase getSqLiteDatabase(Context context) {
        // Only the first caller's context is used to build the helper. Every later call returns
        // the same handle and ignores its context.
        if (sqLiteDatabase == null){
            helperDataBase = new HelperDataBase(context);
            sqLiteDatabase = helperDataBase.getReadableDatabase();
        }
        return sqLiteDatabase;
    }
}
