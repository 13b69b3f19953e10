/*
 * Maps the APP table to AppDomain objects for BaseDataAccess. Each row holds an id, an owning
 * folder id, a package name and an order value. The base class uses these column names,
 * conversions and id filter for every query and write.
 */
package com.quadanex.folder.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.folder.dataaccess.base.BaseDataAccess;
import com.quadanex.folder.domain.AppDomain;

public class AppDataAccess extends BaseDataAccess<AppDomain> {
    public AppDataAccess(Context context) {
        super(context, "APP");
    }
    @Override
    protected String[] getColumns() {
        String[] ret = new String[]{
                "AP_ID",
                "AP_FOLDER_ID",
                "AP_PACKAGENAME",
                "AP_ORDER" };
        return ret;
    }

    @Override
    protected String getWhereID(AppDomain Item) {
        // The numeric id is joined straight into the SQL text and is used as the row filter for
        // single-item reads, updates and deletes.
        String ret = " (AP_ID = " + Item.id.toString() + ") ";
        return ret;
    }

    @Override
    protected ContentValues mapItemToContentValues(AppDomain App) {
        ContentValues ret = new ContentValues();

        ret.clear();

        // A zero or negative id is left out of the values, so the row is written without AP_ID. A
        // positive id is written as given.
        if (App.id > 0)
            ret.put("AP_ID" , App.id);
        ret.put("AP_FOLDER_ID" , App.idFolder);
        ret.put("AP_PACKAGENAME" , App.packageName);
        ret.put("AP_ORDER" , App.order);

        return ret;
    }

    @Override
    protected AppDomain mapCursorToItem(Cursor cursor) {
        AppDomain ret = new AppDomain();

        // Each column is found by name, so the order in getColumns does not matter here.
        ret.id = cursor.getInt(cursor.getColumnIndex("AP_ID"));
        ret.idFolder = cursor.getInt(cursor.getColumnIndex("AP_FOLDER_ID"));
        ret.packageName = cursor.getString(cursor.getColumnIndex("AP_PACKAGENAME"));
        ret.order = cursor.getInt(cursor.getColumnIndex("AP_ORDER"));

        return ret;
    }
}
