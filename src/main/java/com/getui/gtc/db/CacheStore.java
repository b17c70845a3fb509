/*
 * Keeps a few of GTC's values as (id, value) text rows in a database table and mirrors them in
 * public fields. The save methods write one row, initCache reloads every row into the fields, and
 * setData both writes and updates its field.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * GTC's saved values by key: 4 client id, 9 hardware id, 7 report data, 6 last upload time,
 * 15 last app-info time. Callers set a field once its save succeeds.
 */
public class CacheStore extends StateTable {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VALUE = "value";

    public String cachedClientId;
    public String cachedHardwareId;
    public String data;
    public long lastUploadTime;
    public long lastAppInfoTime;

    /**
     * Reports success when the inherited replace returns anything but -1.
     */
    public boolean save(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, key);
        values.put(COLUMN_VALUE, value);
        return replace(null, values) != -1L;
    }

    public boolean saveLong(int key, long value) {
        // The number is stored as decimal text, which initCache turns back into a long with
        // Long.parseLong.
        return save(key, String.valueOf(value));
    }

    public void setData(String data) {
        // The field below is updated whatever this save returns.
        save(7, data);
        this.data = data;
    }

    @Override
    public void initCache() {
        // With no selection, every row of the table is read.
        Cursor cursor = query(new String[]{COLUMN_ID, COLUMN_VALUE}, null, null);
        if (cursor == null) {
            return;
        }
        // A value that is not a number throws from Long.parseLong, which ends the loop, so rows
        // after it are skipped while fields already filled keep their values.
        try {
            while (cursor.moveToNext()) {
                // Column 1 is the value because the projection lists the id first and the value
                // second.
                String value = cursor.getString(1);
                switch (cursor.getInt(0)) {
                    case 4:
                        cachedClientId = value;
                        break;
                    case 9:
                        cachedHardwareId = value;
                        break;
                    case 7:
                        data = value;
                        break;
                    case 6:
                        lastUploadTime = Long.parseLong(value);
                        break;
                    case 15:
                        lastAppInfoTime = Long.parseLong(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // keep what was read
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor.close();
        }
    }
}
