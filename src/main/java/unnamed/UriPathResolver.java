/*
 * Turns an Android URI into a file-system path. getPathFromUri first tries getDocumentPath, which
 * reads the path from the URI itself or from a provider column via getDataColumn. When that yields
 * null, copyUriToCacheFile streams the content through copyStream into a cache temp file and
 * returns that path. The four authority checks only compare the URI's authority with fixed decoded
 * names.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriPathResolver {
    /**
     * Copies in 4096-byte chunks until read returns -1, writing only the count actually read; it
     * flushes the output but closes neither stream, which stays the caller's job.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];

        while(true) {
            int read;
            if((read = input.read(buffer)) == -1) {
                output.flush();
                return;
            }

            output.write(buffer, 0, read);
        }
    }

    /**
     * Queries the URI for one column and returns its string from the first row, or null when the
     * provider gives no cursor or no rows; getColumnIndexOrThrow throws if the column is missing
     * from the result.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = StringCodec.decode("").intern();
        Cursor cursor = null;
        String[] projection = new String[]{column};

        String value;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, (String)null);
            if(cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int columnIndex = cursor.getColumnIndexOrThrow(column);
            value = cursor.getString(columnIndex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return value;
    }

    // Copies the content behind the URI into a temp file in the cache directory;
    // returns the file's path, or null if nothing could be copied.
    public static String copyUriToCacheFile(Context context, Uri uri) {
        boolean copied = false;
        InputStream input = null;
        OutputStream output = null;
        File file = null;

        try {
            input = context.getContentResolver().openInputStream(uri);
            file = File.createTempFile(StringCodec.decode("").intern(), StringCodec.decode("").intern(), context.getCacheDir());
            output = new FileOutputStream(file);

            // A null stream from the resolver leaves copied false, so the method returns null.
            if(input != null) {
                copyStream(input, output);
                copied = true;
            }
        } catch (IOException e) {
            copied = false;
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

            if(output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // A failed close can mean buffered bytes never reached the file, so the copy
                    // counts as failed.
                    copied = false;
                }
            }
        }

        return copied ? file.getPath() : null;
    }

    /**
     * Resolves a path without copying: document URIs are handled per provider authority, other
     * URIs by scheme, and null means no path was found.
     */
    @SuppressLint("NewApi")
    public final String getDocumentPath(Context context, Uri uri) {
        String path = null;
        if(DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)) {
                // The document id is split by a decoded separator: parts[0] names the storage type
                // and parts[1] the path below the external storage directory; any other type gives
                // null.
                String[] parts = DocumentsContract.getDocumentId(uri).split(StringCodec.decode("").intern());
                String type = parts[0];
                return StringCodec.decode("").intern().equalsIgnoreCase(type)?Environment.getExternalStorageDirectory() + StringCodec.decode("").intern() + parts[1]:null;
            } else {
                Uri contentUri;
                if(isDownloadsDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    if(!TextUtils.isEmpty(documentId)) {
                        try {
                            // Downloads ids must be numeric: an id of 42 is appended as 42 to a
                            // decoded base URI, while a non-numeric id throws
                            // NumberFormatException and yields null.
                            contentUri = ContentUris.withAppendedId(Uri.parse(StringCodec.decode("").intern()), Long.valueOf(documentId).longValue());
                            return getDataColumn(context, contentUri, (String)null, (String[])null);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else if(isMediaDocument(uri)) {
                    String[] parts = DocumentsContract.getDocumentId(uri).split(StringCodec.decode("").intern());
                    String type = parts[0];
                    // The id's type selects the images, video or audio table; any other type
                    // returns null before any query runs.
                    if(StringCodec.decode("").intern().equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if(StringCodec.decode("").intern().equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if(StringCodec.decode("").intern().equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }

                    String[] selectionArgs = new String[]{parts[1]};
                    path = getDataColumn(context, contentUri, StringCodec.decode("").intern(), selectionArgs);
                }
            }
        } else {
            String scheme = uri.getScheme();
            // For the first decoded scheme, an authority accepted by isGooglePhotosUri returns the
            // last path segment, and any other authority is queried for the data column.
            if(StringCodec.decode("").intern().equalsIgnoreCase(scheme)) {
                if(isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }

                path = getDataColumn(context, uri, (String)null, (String[])null);
            } else {
                // For the second decoded scheme the URI's own path is returned; every other scheme
                // yields null.
                if(StringCodec.decode("").intern().equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                }

                return null;
            }
        }

        return path;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return StringCodec.decode("").intern().equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return StringCodec.decode("").intern().equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return StringCodec.decode("").intern().equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringCodec.decode("").intern().equals(uri.getAuthority());
    }

    /**
     * The cache copy is made only when getDocumentPath returns null, so the result may be a temp
     * copy rather than the original file.
     */
    public String getPathFromUri(Context context, Uri uri) {
        String path = this.getDocumentPath(context, uri);
        if(path == null) {
            path = copyUriToCacheFile(context, uri);
        }

        return path;
    }
}
