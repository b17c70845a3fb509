/*
 * Hooks for state that is loaded from and saved to the SDK database, plus a reset that takes no
 * database.
 */
package com.igexin.push.core.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * 随数据库一起加载与保存的数据
 */
public interface DbListener {
    void onLoad(SQLiteDatabase database);

    void onReset();

    void onSave(SQLiteDatabase database);
}
