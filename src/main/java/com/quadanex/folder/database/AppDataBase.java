/*
 * Builds SQL strings for the APP table, which links a package name to a folder id with an ordering
 * value. The helper runs the create statement on a new database and the update statements on
 * upgrade.
 */
package com.quadanex.folder.database;

import java.util.ArrayList;
import java.util.List;

public class AppDataBase {

    public static final String TABLE = "APP";

    public class Columns {
        public static final String ID_APP                   = "AP_ID";
        public static final String ID_FOLDER                = "AP_FOLDER_ID";
        public static final String PACKAGENAME              = "AP_PACKAGENAME";
        public static final String ORDER                    = "AP_ORDER";
    }

    public static String getSQLCreateTable() {
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s INTEGER," +
                        "%s STRING," +
                        "%s INTEGER)"
                , TABLE
                , Columns.ID_APP
                , Columns.ID_FOLDER
                , Columns.PACKAGENAME
                , Columns.ORDER
        );
    }
    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE ;
    }
    /**
     * Only adds the AP_ORDER column. On a table already created with that column the ALTER fails,
     * and the helper logs the failure and moves on.
     */
    public static List<String> getSQLUpdates() {
        List<String> updateList = new ArrayList<String>();

        String updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.ORDER
        );
        updateList.add(updateSQL);

        return updateList;
    }
    /**
     * Returns an empty list, so no APP rows are seeded.
     */
    public static List<String> getSQLInsertData () {
        List<String> updateList = new ArrayList<String>();

        return updateList;
    }
}
