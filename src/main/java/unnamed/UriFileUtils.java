/*
 * Turns Android Uris into display names and file system paths, and copies a Uri's content into the
 * app cache. getPath2 either parses a document id directly or, for tree Uris, splits the tree
 * document id into a volume id and a relative path. It then finds the volume root by reflection
 * over StorageManager through getStorageVolumePath and getVolumeFilePath, and joins the two.
 * copyToCache names its cache file with getFileName and streams the content there unless a file of
 * that name exists. It optionally loads the bytes through readFileBytes and returns a CachedFile
 * built from a builder. Several methods catch exceptions and return null or false instead of
 * throwing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UriFileUtils {

    public static boolean clearCache(Context context) {
        try {
            // listFiles gives null when the path is not a listable directory, and then nothing is
            // deleted but true is still returned.
            File[] files = new File(context.getCacheDir() + StringCodec._se_v1("").intern()).listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            // True means no exception was thrown; the result of each delete is not checked.
            return true;
        } catch (Exception e) {
            String err = StringCodec._se_v1("").intern() + e.toString();
            Log.e(StringCodec._se_v1("").intern(), err);
            return false;
        }
    }

    public static String getVolumeFilePath(Class<?> storageVolumeClazz, Object storageVolumeElement) {
        try {
            // Below API 30 a reflective no-argument method returning a String path is used; from
            // API 30 another returns a File whose path is taken.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Method getPath = storageVolumeClazz.getMethod(StringCodec._se_v1("").intern());
                return (String) getPath.invoke(storageVolumeElement);
            } else {
                Method getDirectory = storageVolumeClazz.getMethod(StringCodec._se_v1("").intern());
                File f = (File) getDirectory.invoke(storageVolumeElement);
                if (f != null) {
                    return f.getPath();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached on any reflection failure or a null File, so callers must handle null.
        return null;
    }

    /**
     * Because String.split drops trailing empty strings, an id ending in the separator yields one
     * piece and so returns File.separator. getPath2 later strips that separator to an empty path.
     */
    @TargetApi(21)
    public static String getTreeDocumentPath(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);

        final String[] split = docId.split(StringCodec._se_v1("").intern());

        if (split.length >= 2 && split[1] != null) {
            return split[1];
        } else {
            return File.separator;
        }
    }

    public static String getFileName(Uri uri, Context context) {
        String result = null;
        String filenameColumn = StringCodec._se_v1("").intern();

        try {
            // A null scheme throws here, and the catch below leaves result null.
            if (uri.getScheme().equals(StringCodec._se_v1("").intern())) {
                try (Cursor cursor = context.getContentResolver().query(uri, new String[]{filenameColumn}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(filenameColumn);
                        result = cursor.getString(columnIndex);
                    }
                }
            }

            // Reached when the scheme differs, the query returns no row, or the column value is
            // null; it falls back to the last segment of the Uri path, e.g. "/a/b/c.txt" gives
            // "c.txt".
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            String err = StringCodec._se_v1("").intern() + e.toString();
            Log.e(StringCodec._se_v1("").intern(), err);
        }

        return result;
    }

    // Resolves a document Uri (below API 30) or a tree Uri to a file system path
    public static String getPath2(Uri uri, Context context) {
        if (uri == null) return null;
        // Both conditions must hold; every other Uri, at any API level, goes to the tree branch
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && isExternalStorageDocument(uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            // The first two id forms are answered relative to the public Downloads directory, and
            // an id matching none of the three checks falls through to null.
            if (docId.equals(StringCodec._se_v1("").intern())) {
                return rootPath;
            } else if (docId.matches(StringCodec._se_v1("").intern())) {
                String fileName = getFileName(uri, context);
                return rootPath + StringCodec._se_v1("").intern() + fileName;
            } else if (docId.startsWith(StringCodec._se_v1("").intern())) {
                final String[] split = docId.split(StringCodec._se_v1("").intern());
                return split[1];
            }
        } else {
            final String volumeId = getTreeVolumeId(uri);
            String volumePath = getStorageVolumePath(volumeId, context);
            new CachedFile.Builder();
            // An unresolved volume gives the root separator rather than null.
            if (volumePath == null) {
                return File.separator;
            }

            // Trailing separators are stripped from both parts so exactly one joins them, e.g.
            // "/storage/x/" and "Music" give "/storage/x/Music".
            if (volumePath.endsWith(File.separator)) {
                volumePath = volumePath.substring(0, volumePath.length() - 1);
            }

            String documentPath = getTreeDocumentPath(uri);
            if (documentPath.endsWith(File.separator)) {
                documentPath = documentPath.substring(0, documentPath.length() - 1);
            }

            if (documentPath.length() > 0) {
                if (documentPath.startsWith(File.separator)) {
                    final String path = volumePath + documentPath;
                    return path;
                } else {
                    final String path = volumePath + File.separator + documentPath;
                    return path;
                }
            } else return volumePath;
        }
        return null;
    }

    /**
     * Given a list of file extensions, returns an array of corresponding MIME types,
     * or null if the list is null or empty.
     */
    public static String[] getMimeTypes(ArrayList<String> exts) {
        // Extensions with no known mapping are logged and skipped. The result can therefore be
        // shorter than the input, or an empty array when none map.
        if (exts == null || exts.isEmpty()) return null;
        ArrayList<String> mimeTypes = new ArrayList<>();
        String mimeType;
        for (int i = 0; i < exts.size(); i++) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(exts.get(i));
            if (mimeType == null) {
                Log.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + exts.get(i) + StringCodec._se_v1("").intern());
            } else {
                mimeTypes.add(mimeType);
            }
        }

        Log.d(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + mimeTypes);
        String[] result = mimeTypes.toArray(new String[0]);
        return result;
    }

    /**
     * The part before the first separator is the volume id. Split drops trailing empty strings, so
     * an id made only of separators gives an empty array and null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getTreeVolumeId(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);

        final String[] split = docId.split(StringCodec._se_v1("").intern());

        if (split.length > 0) return split[0];
        else return null;

    }

    /**
     * Looks up the system service and the volume class by name and calls their methods
     * reflectively. It scans the volume list and returns the path of the first volume that passes
     * the fixed-id check or whose uuid equals volumeId. A failed lookup or any exception yields
     * null.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getStorageVolumePath(String volumeId, Context context) {

        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(StringCodec._se_v1("").intern());

            Class<?> storageVolumeClazz = Class.forName(StringCodec._se_v1("").intern());

            Method getVolumes = storageManager.getClass().getMethod(StringCodec._se_v1("").intern());
            Method getUuid = storageVolumeClazz.getMethod(StringCodec._se_v1("").intern());
            Method isPrimary = storageVolumeClazz.getMethod(StringCodec._se_v1("").intern());

            Object result = getVolumes.invoke(storageManager);

            if (result != null) {
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);

                    String uuid = (String) getUuid.invoke(storageVolumeElement);
                    Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

                    if (primary != null && StringCodec._se_v1("").intern().equals(volumeId)) {
                        return getVolumeFilePath(storageVolumeClazz, storageVolumeElement);
                    }

                    if (uuid != null) {
                        if (uuid.equals(volumeId)) {
                            return getVolumeFilePath(storageVolumeClazz, storageVolumeElement);
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Calling equals on the constant gives false, not an exception, when the Uri has no authority.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        String authority = uri.getAuthority();
        return StringCodec._se_v1("").intern().equals(authority);
    }

    public static void readFileBytes(File file, CachedFile.Builder outCf) {
        String tag = StringCodec._se_v1("").intern();
        try {
            byte[] bytes;

            // A file longer than the int range casts to a negative size and throws. The outer
            // catch then skips setBytes entirely.
            bytes = new byte[(int) file.length()];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
            } catch (FileNotFoundException e) {
                String err = StringCodec._se_v1("").intern() + e.getMessage();
                Log.e(tag, err, null);
            } catch (IOException e) {
                String err = StringCodec._se_v1("").intern() + e.getMessage();
                Log.e(tag, err, null);
            }

            // If opening or reading failed, the builder still receives the array at full length,
            // left zero-filled.
            outCf.setBytes(bytes);
        } catch (Exception e) {
            String err = StringCodec._se_v1("").intern() + e.toString() + StringCodec._se_v1("").intern();
            Log.e(tag, err);
        }
    }

    /**
     * Returns null when the copy fails; otherwise it returns a CachedFile with the cache path, the
     * provider's display name, the Uri and the file size.
     */
    public static CachedFile copyToCache(Context context, Uri uri, boolean readBytes) {
        String fileName = StringCodec._se_v1("").intern() + uri.toString();
        String tag = StringCodec._se_v1("").intern();
        Log.i(tag, fileName);

        CachedFile.Builder outCf = new CachedFile.Builder();

        String name = UriFileUtils.getFileName(uri, context);
        // keep only the last path segment so a provider's display name cannot leave the cache dir
        String cacheName = (name != null) ? new File(name).getName() : null;
        // When no display name is found, the current time in milliseconds becomes the file name.
        String cacheFileName = context.getCacheDir().getAbsolutePath() + StringCodec._se_v1("").intern() + ((cacheName != null) ? cacheName : System.currentTimeMillis());

        File f = new File(cacheFileName);
        // An existing file with this name is reused as is, and its content is not copied again.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFileName);
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BufferedOutputStream outBuf = new BufferedOutputStream(out);

                    byte[] buffer = new byte[8192];
                    int len = 0;
                    // read returns -1 at end of stream; 0 is only possible for an empty buffer, so
                    // >= 0 loops until the end.
                    while ((len = in.read(buffer)) >= 0) {
                        outBuf.write(buffer, 0, len);
                    }
                    outBuf.flush();
                } finally {
                    // Runs even when reading fails, so data already written reaches the disk
                    // before the stream is closed.
                    out.getFD().sync(); // force synchronize
                }
                out.close();
            } catch (Exception e) {
                // A partial file is removed so a later call does not find it by name and reuse it.
                f.delete();
                try {
                    // out is still null when the FileOutputStream constructor threw, and that
                    // NullPointerException is caught here; both paths log and return null.
                    out.close();
                } catch (IOException | NullPointerException ex) {
                    String err = StringCodec._se_v1("").intern() + e.getMessage();
                    Log.e(tag, err, null);
                    return null;
                }
                String err = StringCodec._se_v1("").intern() + e.getMessage();
                Log.e(tag, err, null);
                return null;
            }
        }

        String msg = StringCodec._se_v1("").intern() + cacheFileName;
        Log.d(tag, msg);

        // Bytes are loaded only on request, so large files need not be held in memory.
        if (readBytes) readFileBytes(f, outCf);

        // The name stored is the unshortened display name, while the path uses only its last
        // segment.
        outCf.setPath(cacheFileName).setName(name).setUri(uri).setSize(Long.parseLong(String.valueOf(f.length())));

        return outCf.build();
    }

}
