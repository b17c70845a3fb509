/*
 * ContentProvider that the system creates when the app process starts. onCreate stores the
 * application context in a static field and starts GtcManager with it. The rest of GTC reads that
 * field through context(), which returns null until onCreate or setContext has run.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.getui.gtc.api.GtcManager;

/**
 * Declared in the manifest: holds the application context for GTC and starts it with the app.
 */
public class GtcProvider extends ContentProvider {

    private static Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        // A null argument is ignored and keeps any earlier context; otherwise the application
        // context is stored.
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        // Set before start so that code on the schedule queue reading context() finds it.
        setContext(getContext());
        GtcManager.getInstance().start(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
