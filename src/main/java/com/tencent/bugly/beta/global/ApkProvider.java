/*
 * Serves APK files to other apps as read-only content. a(Context, File) builds a content URI whose
 * authority is the package name plus ".beta.apk" and whose path is the file's absolute path, and
 * openFile maps that path back to a File. getType always reports the package-archive MIME type,
 * and the query, insert, delete and update operations return null or 0.
 */
package com.tencent.bugly.beta.global;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Hands a downloaded APK to the package installer, read-only, through the URI granted to it. */
public class ApkProvider extends ContentProvider {
    static final String TYPE = "application/vnd.android.package-archive";

    static Uri a(Context context, File apk) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".beta.apk")
                .path(apk.getAbsolutePath()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is not consulted; every open is read-only.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return TYPE;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
