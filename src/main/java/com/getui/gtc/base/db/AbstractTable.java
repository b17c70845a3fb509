/*
 * Base for one table: subclasses give the create statement and name, and use replace and query on
 * the connection that AbstractDb.open assigns.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A table of an {@link AbstractDb}; reads and writes fail quietly while the database is not open.
 */
public abstract class AbstractTable {

    SQLiteDatabase db;

    public abstract String createSql();

    public abstract String getTableName();

    public void initCache() {
    }

    protected long replace(String nullColumnHack, ContentValues values) {
        try {
            // Any error, including a null db before open, yields -1 instead of a row id.
            return db.replace(getTableName(), nullColumnHack, values);
        } catch (Throwable t) {
            return -1L;
        }
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs) {
        try {
            // Returns null on any error, so callers must check before reading the cursor.
            return db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
        } catch (Throwable t) {
            return null;
        }
    }
}
