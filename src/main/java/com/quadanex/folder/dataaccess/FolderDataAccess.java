/*
 * Maps the FOLDER table to FolderDomain for BaseDataAccess. Each row holds a folder's title, icon
 * size, display flags, background colour, icon pack choice, ordering and column count. Boolean
 * settings are stored as integers and converted in both directions. The base class calls
 * getColumns for the query, mapCursorToItem for each row it reads, and mapItemToContentValues on
 * insert and update.
 */
package com.quadanex.folder.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.folder.dataaccess.base.BaseDataAccess;
import com.quadanex.folder.domain.FolderDomain;

public class FolderDataAccess extends BaseDataAccess<FolderDomain> {
    public FolderDataAccess(Context context) {
        super(context, "FOLDER");
    }

    @Override
    protected String[] getColumns() {
        // This projection is passed to every query. Any column that mapCursorToItem reads must be
        // listed here, or getColumnIndex finds no column.
        String[] ret = new String[]{
                "FO_ID",
                "FO_TITLE",
                "FO_SIZE_APP_ICON",
                "FO_SHOW_APP_TITLE",
                "FO_SHOW_FOLDER_BACKGROUND",
                "FO_BACKGROUNDCOLOR_A",
                "FO_BACKGROUNDCOLOR_R",
                "FO_BACKGROUNDCOLOR_G",
                "FO_BACKGROUNDCOLOR_B",
                "FO_ICON_PACK_SUPPORT",
                "FO_ICON_PACK_PACKAGENAME",
                "FO_ORDER_TYPE",
                "FO_NUM_COLUMNS",
                "FO_GIGANTICON_MODE",
                "FO_STACK_MODE",
                "FO_GRID_MODE"};
        return ret;
    }

    @Override
    protected String getWhereID(FolderDomain Item) {
        // Single-folder reads, updates and deletes all filter on FO_ID, and the id is written
        // directly into the SQL text.
        String ret = " (FO_ID = " + Item.id.toString() + ") ";
        return ret;
    }

    @Override
    protected FolderDomain mapCursorToItem(Cursor cursor) {
        FolderDomain ret = new FolderDomain();
        ret.id = cursor.getInt(cursor.getColumnIndex("FO_ID"));
        ret.title = cursor.getString(cursor.getColumnIndex("FO_TITLE"));
        ret.sizeAppIcon = cursor.getInt(cursor.getColumnIndex("FO_SIZE_APP_ICON"));
        // Flags are read as integers where only 1 means true. A stored 2 or 0 both read back as
        // false.
        ret.showAppTitle = cursor.getInt(cursor.getColumnIndex("FO_SHOW_APP_TITLE")) == 1;
        ret.showFolderBackground = cursor.getInt(cursor.getColumnIndex("FO_SHOW_FOLDER_BACKGROUND")) == 1;

        // The background colour is kept as four separate integer channels, alpha, red, green and
        // blue, rather than as one packed value.
        ret.backgroundColor_Alpha = cursor.getInt(cursor.getColumnIndex("FO_BACKGROUNDCOLOR_A"));
        ret.backgroundColor_Red = cursor.getInt(cursor.getColumnIndex("FO_BACKGROUNDCOLOR_R"));
        ret.backgroundColor_Green = cursor.getInt(cursor.getColumnIndex("FO_BACKGROUNDCOLOR_G"));
        ret.backgroundColor_Blue = cursor.getInt(cursor.getColumnIndex("FO_BACKGROUNDCOLOR_B"));

        ret.enableIconPackSupport = cursor.getInt(cursor.getColumnIndex("FO_ICON_PACK_SUPPORT")) == 1;
        // The icon pack package name is read as a string and may come back null if the column
        // holds NULL.
        ret.iconPackPackageName = cursor.getString(cursor.getColumnIndex("FO_ICON_PACK_PACKAGENAME"));

        ret.orderType = cursor.getInt(cursor.getColumnIndex("FO_ORDER_TYPE"));
        ret.numColumns = cursor.getInt(cursor.getColumnIndex("FO_NUM_COLUMNS"));

        ret.giganticonMode = cursor.getInt(cursor.getColumnIndex("FO_GIGANTICON_MODE")) == 1;
        ret.stackMode = cursor.getInt(cursor.getColumnIndex("FO_STACK_MODE")) == 1;
        ret.gridMode = cursor.getInt(cursor.getColumnIndex("FO_GRID_MODE")) == 1;

        return ret;
    }

    @Override
    protected ContentValues mapItemToContentValues(FolderDomain Folder) {
        ContentValues ret = new ContentValues();

        ret.clear();

        // A non-positive id is left out, so the row is written without FO_ID. For example, an id
        // of 0 sends no FO_ID, while an id of 5 writes FO_ID = 5.
        if (Folder.id > 0)
            ret.put("FO_ID", Folder.id);

        ret.put("FO_TITLE", Folder.title);
        ret.put("FO_SIZE_APP_ICON", Folder.sizeAppIcon);
        // Each boolean is written as 1 or 0, which matches the "== 1" test used when the row is
        // read back.
        ret.put("FO_SHOW_APP_TITLE", Folder.showAppTitle == true ? 1 : 0);
        ret.put("FO_SHOW_FOLDER_BACKGROUND", Folder.showFolderBackground == true ? 1 : 0);

        ret.put("FO_BACKGROUNDCOLOR_A", Folder.backgroundColor_Alpha);
        ret.put("FO_BACKGROUNDCOLOR_R", Folder.backgroundColor_Red);
        ret.put("FO_BACKGROUNDCOLOR_G", Folder.backgroundColor_Green);
        ret.put("FO_BACKGROUNDCOLOR_B", Folder.backgroundColor_Blue);

        ret.put("FO_ICON_PACK_SUPPORT", Folder.enableIconPackSupport == true ? 1 : 0);
        ret.put("FO_ICON_PACK_PACKAGENAME", Folder.iconPackPackageName);

        ret.put("FO_ORDER_TYPE", Folder.orderType);
        ret.put("FO_NUM_COLUMNS", Folder.numColumns);

        ret.put("FO_GIGANTICON_MODE", Folder.giganticonMode == true ? 1 : 0);
        ret.put("FO_STACK_MODE", Folder.stackMode == true ? 1 : 0);
        ret.put("FO_GRID_MODE", Folder.gridMode == true ? 1 : 0);

        return ret;
    }
}
