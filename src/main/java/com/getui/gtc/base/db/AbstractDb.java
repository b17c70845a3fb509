/*
 * Base for a SQLite database made of AbstractTable objects: subclasses give a name and version,
 * register tables with addTable and then call open. When the database file is new, open creates
 * every registered table's schema, and then hands the same connection to each table before it
 * loads its cache.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A database of tables: creates them on first open and then lets each load its cache.
 */
public abstract class AbstractDb {

    private final List<AbstractTable> tables = new ArrayList<>();

    public abstract String getDbName();

    public abstract int getVersion();

    public void addTable(AbstractTable table) {
        tables.add(table);
    }

    public void open(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    for (AbstractTable table : tables) {
                        database.execSQL(table.createSql());
                    }
                }

                // Left empty, so raising getVersion changes no schema.
                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        } catch (Throwable t) {
            LogUtil.warn(t);
        }
        // Runs even when opening failed; db is then null, and each table's reads and writes return
        // their failure values.
        for (AbstractTable table : tables) {
            table.db = db;
            table.initCache();
        }
    }
}
