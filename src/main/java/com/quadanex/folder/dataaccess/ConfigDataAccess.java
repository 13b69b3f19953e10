/*
 * Maps the CONFIG table, which has only the CG_ID column, to ConfigDomain for BaseDataAccess. The
 * id is both the whole stored content and the row filter.
 */
package com.quadanex.folder.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.folder.dataaccess.base.BaseDataAccess;
import com.quadanex.folder.domain.ConfigDomain;

public class ConfigDataAccess extends BaseDataAccess<ConfigDomain> {
    public ConfigDataAccess(Context context) {
        super(context, "CONFIG");
    }
    @Override
    protected String[] getColumns() {
        String[] ret = new String[]{
                "CG_ID" };
        return ret;
    }

    @Override
    protected String getWhereID(ConfigDomain Item) {
        String ret = " (CG_ID = " + Item.id.toString() + ") ";
        return ret;
    }

    @Override
    protected ContentValues mapItemToContentValues(ConfigDomain Config) {
        ContentValues ret = new ContentValues();

        ret.clear();

        // Unlike the folder and app mappings, the id is always written, including a zero id.
        ret.put("CG_ID" , Config.id);

        return ret;
    }

    @Override
    protected ConfigDomain mapCursorToItem(Cursor cursor) {
        ConfigDomain ret = new ConfigDomain();

        ret.id = cursor.getInt(cursor.getColumnIndex("CG_ID"));

        return ret;
    }
}
