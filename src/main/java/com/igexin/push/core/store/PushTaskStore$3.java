package com.igexin.push.core.store;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.db.DbTask;

/**
 * 更新一条上报的发送时间与次数
 */
public final class PushTaskStore$3 extends DbTask {
    private final long taskId;

    public PushTaskStore$3(PushTaskStore store, ContentValues values, long taskId) {
        super(values);
        this.taskId = taskId;
    }

    @Override
    public final void runInDatabase() {
        database.update(StringDecoder._se_v1("").intern(), contentValues,
                StringDecoder._se_v1("").intern(), new String[]{String.valueOf(taskId)});
    }
}
