/*
 * Maps the WIDGETS table to WidgetDomain for BaseDataAccess, linking a widget id (WI_ID) to a
 * folder id (WI_ID_FOLDER). The id filter and both mapping directions are used by the base class's
 * generic read and write methods.
 */
package com.quadanex.folder.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.folder.dataaccess.base.BaseDataAccess;
import com.quadanex.folder.domain.WidgetDomain;

public class WidgetDataAccess extends BaseDataAccess<WidgetDomain> {
    public WidgetDataAccess(Context context) {
        super(context, "WIDGETS");
    }

    @Override
    protected String[] getColumns() {
        String[] ret = new String[]{
                "WI_ID",
                "WI_ID_FOLDER"};
        return ret;
    }

    @Override
    protected String getWhereID(WidgetDomain item) {
        // Rows are matched on WI_ID alone, with the id joined into the SQL text.
        String ret = " (WI_ID = " + item.id.toString() + ") ";
        return ret;
    }

    @Override
    protected WidgetDomain mapCursorToItem(Cursor cursor) {
        WidgetDomain result = new WidgetDomain();
        result.id = cursor.getInt(cursor.getColumnIndex("WI_ID"));
        result.idFolder = cursor.getInt(cursor.getColumnIndex("WI_ID_FOLDER"));
        return result;
    }

    @Override
    protected ContentValues mapItemToContentValues(WidgetDomain item) {
        ContentValues ret = new ContentValues();

        ret.clear();

        // WI_ID is always written, even when it is zero. Inserts therefore carry the caller's id
        // instead of skipping it as the folder and app mappings do.
        ret.put("WI_ID", item.id);
        ret.put("WI_ID_FOLDER", item.idFolder);

        return ret;
    }
}
