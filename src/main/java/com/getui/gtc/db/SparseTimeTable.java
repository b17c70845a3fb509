/*
 * Stores two timestamps and a status per integer id in a table and mirrors them in sparse
 * in-memory maps. initCache fills the maps from the table. The getters read only the maps and
 * return 0 for unknown ids. Writers call replace and update the maps only when it succeeds. Times
 * are saved as strings and parsed back as longs.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.log.LogUtil;

/**
 * 按id保存两个时间和一个状态，并在内存中缓存
 */
public class SparseTimeTable extends AbstractTable {

    /**
     * Filled by initCache and putFirstTime; getFirstTime reads only this map.
     */
    private SparseArray<Long> firstTimeById = new SparseArray<Long>();

    private SparseArray<Long> lastTimeById = new SparseArray<Long>();

    /**
     * SparseIntArray returns 0 for an unknown id, so getStatus cannot tell a missing id from a
     * stored status of 0.
     */
    private SparseIntArray statusById = new SparseIntArray();

    public final long getFirstTime(int id) {
        Long value = firstTimeById.get(id);
        return value == null ? 0 : value.longValue();
    }

    public final void putFirstTime(int id, long time) {
        ContentValues values = new ContentValues();
        values.put(H1eac45a2._se_v1("").intern(), id);
        values.put(H1eac45a2._se_v1("").intern(), String.valueOf(time));
        // A result of -1 leaves the cache unchanged, which keeps the map in step with the table.
        long result = replace(null, values);
        if (result != -1L) {
            firstTimeById.put(id, Long.valueOf(time));
        }
    }

    /**
     * Writes one time and the status in a single row. On success it caches them as the last time
     * and the status, and does not touch the first-time map.
     */
    public final void putRecord(final int id, final long time, final int status) {
        ContentValues values = new ContentValues();
        values.put(H1eac45a2._se_v1("").intern(), id);
        values.put(H1eac45a2._se_v1("").intern(), String.valueOf(time));
        values.put(H1eac45a2._se_v1("").intern(), status);
        long result = replace(null, values);
        if (result != -1L) {
            lastTimeById.put(id, Long.valueOf(time));
            statusById.put(id, status);
        }
    }

    public final long getLastTime(int id) {
        Long value = lastTimeById.get(id);
        return value == null ? 0 : value.longValue();
    }

    public final int getStatus(int id) {
        return statusById.get(id);
    }

    @Override
    public String createSql() {
        return H1eac45a2._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H1eac45a2._se_v1("").intern();
    }

    /**
     * Adds rows to the maps without clearing them first, so ids already cached but absent from the
     * table keep their values.
     */
    @Override
    public void initCache() {
        Cursor cursor = null;
        String columnStatus = H1eac45a2._se_v1("").intern();
        String columnLastTime = H1eac45a2._se_v1("").intern();
        String columnFirstTime = H1eac45a2._se_v1("").intern();
        String columnId = H1eac45a2._se_v1("").intern();
        try {
            cursor = query(new String[] { columnId, columnFirstTime, columnLastTime, columnStatus }, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(columnId));
                // Each time is parsed in its own try block. A null or non-numeric value skips only
                // that entry, and the row's other values still load.
                try {
                    long firstTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(columnFirstTime)));
                    firstTimeById.put(id, Long.valueOf(firstTime));
                } catch (Exception e) {
                }
                try {
                    long lastTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(columnLastTime)));
                    lastTimeById.put(id, Long.valueOf(lastTime));
                } catch (Exception e) {

                }
                int status = cursor.getInt(cursor.getColumnIndex(columnStatus));
                statusById.put(id, status);
            }
        } catch (Exception e) {
            // Any other failure, such as a column the cursor lacks, stops the load after the rows
            // already read; the finally block still closes the cursor.
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
