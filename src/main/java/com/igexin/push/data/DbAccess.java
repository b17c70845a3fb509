/*
 * SQLiteOpenHelper for the SDK database, named after this class at schema version 1; no tables are
 * created here. Each time the database opens, the config store loads from it and then the
 * pending-report store does. Query, delete and update build a WHERE clause of "column = ?" terms
 * joined by AND and bind the values as arguments instead of placing them in the SQL text.
 */
package com.igexin.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.core.store.PushTaskStore;

/**
 * SDK 的数据库；打开时加载配置与待确认的上报。条件由列名与值拼成，值作为参数
 */
public final class DbAccess extends SQLiteOpenHelper {
    public DbAccess(Context context) {
        super(context, DbAccess.class.getName(), null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        ConfigStore.getInstance().onLoad(database);
        PushTaskStore.getInstance().onLoad(database);
    }

    /**
     * Null columns give a null clause, which Android treats as no condition, so every row matches.
     * For example, {"a","b"} gives "a = ? AND b = ?".
     */
    private static String where(String[] columns) {
        if (columns == null) {
            return null;
        }
        StringBuilder clause = new StringBuilder();
        for (String column : columns) {
            clause.append(clause.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return clause.toString();
    }

    public final Cursor query(String table, String[] columns, String[] values, String orderBy) {
        // The values must match the columns in count and order, and all columns of the table are
        // returned.
        return getWritableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public final int delete(String table, String[] columns, String[] values) {
        // Returns the number of rows deleted; with null columns every row in the table is deleted.
        return getWritableDatabase().delete(table, where(columns), values);
    }

    public final int update(String table, ContentValues values, String[] columns, String[] whereValues) {
        return getWritableDatabase().update(table, values, where(columns), whereValues);
    }
}
