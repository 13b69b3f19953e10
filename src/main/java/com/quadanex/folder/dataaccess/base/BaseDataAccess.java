/*
 * Generic CRUD over a single SQLite table. Subclasses supply the column list, an id filter and the
 * conversions between a row and an item. Every instance shares one database handle from
 * StaticDataAccess. Most failures are logged and turned into null, an empty list or 0 instead of
 * being thrown.
 */
package com.quadanex.folder.dataaccess.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseDataAccess<T> {
    /**
     * Table name given by the subclass. It is used by every query, insert, update and delete.
     */
    protected String _table;
    protected SQLiteDatabase sqLiteDatabase;

    protected BaseDataAccess(Context context, String table) {
        this.sqLiteDatabase = StaticDataAccess.getSqLiteDatabase(context);
        this._table = table;
    }

    protected abstract String getWhereID(T item);

    protected abstract String[] getColumns();

    protected abstract ContentValues mapItemToContentValues(T item);

    protected abstract T mapCursorToItem(Cursor cursor) ;

    /**
     * Looks up the row that matches the item's own id filter.
     */
    public T getItem(T item) {
        return getItem(getWhereID(item));
    }

    /**
     * Returns an item only when exactly one row matches. Zero matches, several matches, or an
     * error while mapping the row all give null.
     */
    public T getItem(String where) {
        T ret = null;
        Cursor c = sqLiteDatabase.query(
                this._table,
                getColumns(),
                where,
                null, null, null, null);
        try {
            if (c.getCount() == 1) {
                c.moveToFirst();
                ret = mapCursorToItem(c);
            }
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = null;
        } finally {
            c.close();
        }
        return ret;
    }

    /**
     * Returns an empty list rather than null when no rows match or when mapping a row throws. The
     * try block covers only reading the rows, not the query call itself.
     */
    public ArrayList<T> getListItems(String where, String sortBy) {
        ArrayList<T> ret;
        Cursor c = sqLiteDatabase.query(
                this._table,
                getColumns(),
                where,
                null, null, null, sortBy);
        try {
            ret = new ArrayList<T>();
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Walks the cursor from first to last row and maps each one in turn.
                while (!c.isAfterLast()) {
                    ret.add(mapCursorToItem(c));
                    c.moveToNext();
                }
            }
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = new ArrayList<T>();
        } finally {
            c.close();
        }
        return ret;
    }

    public ArrayList<T> getListItems(String sortBy) {
        return getListItems("", sortBy);
    }

    public Boolean existItem(T item) {
        return existItem(getWhereID(item));
    }

    /**
     * True only when getItem finds exactly one row. If two rows match, this returns false and
     * setItem takes the insert branch.
     */
    public Boolean existItem(String where) {
        Boolean ret = false;

        if (getItem(where) != null) {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns the new row id cast to int. A failed insert returns -1 from SQLite, and a thrown
     * exception gives 0.
     */
    public Integer insertItem(T item) {
        Integer ret = 0;
        try {
            long qtdRegs = sqLiteDatabase.insertWithOnConflict(
                    this._table,
                    null,
                    mapItemToContentValues(item),
                    SQLiteDatabase.CONFLICT_IGNORE);
            ret = (int) qtdRegs;
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = 0;
        }

        return ret;
    }

    public Integer updateItem(T item) {
        return updateItem(item, getWhereID(item));
    }

    /**
     * Returns the number of rows changed. CONFLICT_IGNORE makes a conflicting update change
     * nothing instead of throwing.
     */
    public Integer updateItem(T item, String where) {
        Integer ret = 0;
        try {
            int qtdRegs = sqLiteDatabase.updateWithOnConflict(
                    this._table,
                    mapItemToContentValues(item),
                    where,
                    null,
                    SQLiteDatabase.CONFLICT_IGNORE);
            ret = qtdRegs;
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = 0;
        }

        return ret;
    }

    public Integer deleteItem(T item) {
        return deleteItem(getWhereID(item));
    }

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public Integer deleteItem(String where) {
        Integer ret = 0;
        try {
            ret = sqLiteDatabase.delete(this._table, where, null);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = 0;
        }

        return ret;
    }

    public Integer setItem(T item) {
        return setItem(item, getWhereID(item));
    }

    /**
     * Updates the row when it exists and inserts otherwise. The result therefore means different
     * things: an update of one row returns 1, while an insert that creates row 7 returns 7.
     */
    public Integer setItem(T item, String where) {
        Integer ret = 0;
        try {
            if (existItem(where).booleanValue()) {
                ret = updateItem(item, where);
            } else {
                ret = insertItem(item);
            }
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            ret = 0;
        }
        return ret;
    }
}
