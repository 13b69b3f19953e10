/*
 * Builds SQL for the single-column CONFIG table and for the seed that leaves it holding one row
 * with CG_ID 1.
 */
package com.quadanex.folder.database;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataBase {

    public static final String TABLE = "CONFIG";

    public class Columns {
        public static final String ID_CONFIG = "CG_ID";
    }

    public static String getSQLCreateTable() {
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY )"
                , TABLE
                , Columns.ID_CONFIG
        );
    }
    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE ;
    }
    /**
     * Rebuilds CONFIG rather than altering it: drop, recreate, then append the seed statements, so
     * an upgrade resets the table to the seed row.
     */
    public static List<String> getSQLUpdates() {
        List<String> updateList = new ArrayList<String>();

        updateList.add(getSQLDropTable());
        updateList.add(getSQLCreateTable());

        for ( String insertSQL : getSQLInsertData()) {
            updateList.add(insertSQL);
        }

        return updateList;
    }
    public static List<String> getSQLInsertData () {
        List<String> updateList = new ArrayList<String>();

        // Clearing the table first lets the seed run on a table that already holds id 1 without a
        // primary-key clash.
        String insertSQL = " DELETE FROM " + TABLE ;
        updateList.add(insertSQL);
        insertSQL = String.format("INSERT INTO %s (%s) VALUES (%s)"
                , TABLE
                , Columns.ID_CONFIG
                , 1
        );
        updateList.add(insertSQL);

        return updateList;
    }
}
