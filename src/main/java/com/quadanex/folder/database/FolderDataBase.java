/*
 * Builds SQL for the FOLDER table, which stores each folder's title, icon size, display flags,
 * background colour split into A, R, G and B columns, icon pack settings, ordering, column count
 * and layout modes. The create statement defines the full schema for new databases. The update
 * list adds, one column at a time, the seven fields from FO_ICON_PACK_SUPPORT to FO_GRID_MODE to a
 * table that lacks them. No rows are seeded.
 */
package com.quadanex.folder.database;

import java.util.ArrayList;
import java.util.List;

public class FolderDataBase {

    public static final String TABLE = "FOLDER";

    /**
     * Column names carry the FO_ prefix, which keeps them distinct from the AP_, CG_ and WI_ names
     * of the other tables. FolderDomain declares one field per column, in the same order.
     */
    public class Columns {
        public static final String ID_FOLDER                = "FO_ID";
        public static final String TITLE                    = "FO_TITLE";
        public static final String SIZE_APP_ICON            = "FO_SIZE_APP_ICON";
        public static final String SHOW_APP_TITLE           = "FO_SHOW_APP_TITLE";
        public static final String SHOW_FOLDER_BACKGROUND   = "FO_SHOW_FOLDER_BACKGROUND";
        public static final String BACKGROUNDCOLOR_A        = "FO_BACKGROUNDCOLOR_A";
        public static final String BACKGROUNDCOLOR_R        = "FO_BACKGROUNDCOLOR_R";
        public static final String BACKGROUNDCOLOR_G        = "FO_BACKGROUNDCOLOR_G";
        public static final String BACKGROUNDCOLOR_B        = "FO_BACKGROUNDCOLOR_B";
        public static final String ICON_PACK_SUPPORT        = "FO_ICON_PACK_SUPPORT";
        public static final String ICON_PACK_PACKAGENAME    = "FO_ICON_PACK_PACKAGENAME";
        public static final String ORDER_TYPE               = "FO_ORDER_TYPE";
        public static final String NUM_COLUMNS              = "FO_NUM_COLUMNS";
        public static final String GIGANTICON_MODE          = "FO_GIGANTICON_MODE";
        public static final String STACK_MODE               = "FO_STACK_MODE";
        public static final String GRID_MODE                = "FO_GRID_MODE";
    }

    /**
     * The placeholders are filled by position: the first takes TABLE, and each later one pairs
     * with the Columns argument at the same place. So FO_TITLE gets TEXT and
     * FO_ICON_PACK_PACKAGENAME, the eleventh column, gets STRING. Adding a column needs both a
     * type fragment and an argument at matching positions. With too few arguments String.format
     * throws, and a shifted list gives columns the wrong types without any error.
     */
    public static String getSQLCreateTable() {
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s STRING," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER)"
                , TABLE
                , Columns.ID_FOLDER
                , Columns.TITLE
                , Columns.SIZE_APP_ICON
                , Columns.SHOW_APP_TITLE
                , Columns.SHOW_FOLDER_BACKGROUND
                , Columns.BACKGROUNDCOLOR_A
                , Columns.BACKGROUNDCOLOR_R
                , Columns.BACKGROUNDCOLOR_G
                , Columns.BACKGROUNDCOLOR_B
                , Columns.ICON_PACK_SUPPORT
                , Columns.ICON_PACK_PACKAGENAME
                , Columns.ORDER_TYPE
                , Columns.NUM_COLUMNS
                , Columns.GIGANTICON_MODE
                , Columns.STACK_MODE
                , Columns.GRID_MODE
        );
    }
    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE ;
    }
    /**
     * Each ALTER adds one column with the same type it has in the create statement. On a table
     * that already holds a column the statement fails, but the helper wraps each statement in its
     * own try block, so the rest still run.
     */
    public static List<String> getSQLUpdates() {
        List<String> updateList = new ArrayList<String>();

        String updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.ICON_PACK_SUPPORT
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s STRING"
                , TABLE
                , Columns.ICON_PACK_PACKAGENAME
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.ORDER_TYPE
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.NUM_COLUMNS
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.GIGANTICON_MODE
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.STACK_MODE
        );
        updateList.add(updateSQL);

        updateSQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER"
                , TABLE
                , Columns.GRID_MODE
        );
        updateList.add(updateSQL);

        return updateList;
    }
    /**
     * Empty, so new databases start with no folders.
     */
    public static List<String> getSQLInsertData () {
        List<String> updateList = new ArrayList<String>();

        return updateList;
    }
}
