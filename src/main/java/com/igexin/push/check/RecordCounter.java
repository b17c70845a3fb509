/*
 * Counts the rows in one table of the shared PushCore database.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushCore;

public final class RecordCounter {
    private static final String EMPTY_STRING = "";

    /**
     * Returns 0 when the cursor is null or when any error is thrown, and the error is logged
     * first. The finally block closes the cursor on every path, including the early return.
     */
    public static int getRecordCount() {
        Cursor cursor = null;
        try {
            cursor = PushCore.Holder.getInstance().database.query(StringCodec._se_v1("").intern(), (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Throwable th) {
            PushLog.log(StringCodec._se_v1("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
