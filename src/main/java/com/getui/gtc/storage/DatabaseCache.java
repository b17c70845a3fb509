/*
 * Reads one blob from a local SQLite database through a static helper and turns it into a string.
 * queryCachedValue first checks that the database file exists, so a missing database returns null
 * without the helper creating one. It then queries the first matching row and passes its blob
 * through KeyCipher, keyed by the MD5 hex of the package name. The finally block closes the cursor
 * and the database on every exit.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.crypto.KeyCipher;
import com.getui.gtc.crypto.CipherUtils;
import com.getui.gtc.log.LogUtil;

/**
 * Reads stored information from a database.
 */
public final class DatabaseCache {

    private static DatabaseHelper helper;

    /**
     * Returns stored information from database
     */
    public static String queryCachedValue(Context context) {
        if (!(context.getDatabasePath(H1eac45a2._se_v1("").intern()).exists())) {
            return null;
        }

        // The helper is built once, with the first caller's context, and reused by later calls.
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }

        SQLiteDatabase db = null;
        android.database.Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();

            cursor = db.query(H1eac45a2._se_v1("").intern(), new String[]{H1eac45a2._se_v1("").intern()}, H1eac45a2._se_v1("").intern(), new String[]{H1eac45a2._se_v1("").intern()}, null, null, null);
            // Only the first row is read. An empty result or a null blob falls through to the
            // final return null.
            if (cursor != null && cursor.moveToNext()) {
                byte[] bytes = cursor.getBlob(0);
                if (bytes != null) {
                    return new String(KeyCipher.encrypt(bytes, CipherUtils.md5Hex(context.getPackageName())));
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing table, is logged and the method returns null.
            LogUtil.warn(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // Because the database is closed here, every call reopens it through the helper.
                db.close();
            }
        }
        return null;
    }

    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Schema version 5. onCreate and onUpgrade do nothing, so the helper never builds or
            // migrates tables and can only read a file that already exists.
            super(context, H1eac45a2._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
