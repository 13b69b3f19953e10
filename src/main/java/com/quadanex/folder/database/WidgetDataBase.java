/*
 * Builds SQL for the WIDGETS table, which maps a widget id, used as the primary key, to a folder
 * id.
 */
package com.quadanex.folder.database;

import java.util.ArrayList;
import java.util.List;

public class WidgetDataBase {

    public static final String TABLE = "WIDGETS";

    public class Columns {
        public static final String ID_FOLDER  = "WI_ID_FOLDER";
        public static final String ID_WIDGET  = "WI_ID";
    }

    public static String getSQLCreateTable() {
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s INTEGER)"
                , TABLE
                , Columns.ID_WIDGET
                , Columns.ID_FOLDER
        );
    }
    public static String getSQLDropTable() {
        return "";
    }
    /**
     * The upgrade is the plain create statement with no IF NOT EXISTS, so on a database that
     * already has WIDGETS it fails and is logged.
     */
    public static List<String> getSQLUpdates() {
        List<String> updateList = new ArrayList<String>();

        String updateSQL = getSQLCreateTable();
        updateList.add(updateSQL);

        return updateList;
    }
}
