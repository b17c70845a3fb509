/*
 * Base scheduler task for one database change. When it runs, it fetches the writable database from
 * PushCore's singleton into the database field and then calls runInDatabase, so subclasses can
 * rely on that field only inside runInDatabase.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.scheduler.Task;

/**
 * 在调度线程上改一次 SDK 的数据库
 */
public abstract class DbTask extends Task {
    protected final ContentValues contentValues;
    protected SQLiteDatabase database;

    public DbTask(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    public abstract void runInDatabase();

    @Override
    public final void execute() {
        database = PushCore.Holder.getInstance().database.getWritableDatabase();
        runInDatabase();
    }
}
