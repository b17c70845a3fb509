/*
 * Maps files under the app's cache directory to content Uris and back, and resolves cache file
 * names to canonical Files. getCacheDirPath finds the directory lazily from the Context given to
 * setContext, so setContext must run before the other instance methods. buildUri turns a canonical
 * path into a path relative to that directory behind an encoded prefix segment. getFileFromUri
 * reverses this through decodeCachePath, which rejects any result whose canonical path does not
 * start with the directory. Missing paths, failed canonicalization and paths outside the directory
 * all yield null.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheFileResolver {
    /**
     * Canonical cache directory path, computed under the instance lock and then reused; it stays
     * null, and is retried on the next call, while canonicalization keeps failing.
     */
    public String cacheDir;

    /**
     * Set at most once by setContext; later calls leave it unchanged.
     */
    public Context context;

    /**
     * Null input and an IOException from canonicalization both yield null, so callers need only
     * one check.
     */
    public static File getCanonicalFileOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getCanonicalPathOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The canonical path is used so the prefix test in encodeCachePath compares like with like; a
     * file outside the cache directory yields null.
     */
    public Uri buildUri(File file, String authority) {
        String filePath = getCanonicalPathOrNull(file);
        if (filePath == null) {
            return null;
        }
        String uriPath = encodeCachePath(filePath);
        if (uriPath == null) {
            return null;
        }
        return new Uri.Builder()
                .scheme(StringCodec._se_v1("").intern())
                .authority(authority)
                .encodedPath(uriPath)
                .build();
    }

    /**
     * The uri must be non-null; its encoded path is decoded and confined to the cache directory
     * before a File is built.
     */
    public File getFileFromUri(Uri uri) {
        String uriPath = uri.getEncodedPath();
        if (uriPath == null) {
            return null;
        }
        String filePath = decodeCachePath(uriPath);
        if (filePath == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(filePath));
    }

    public File getCacheFile(String fn) {
        String cachePath = getCacheDirPath();
        if (cachePath == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(cachePath, fn));
    }

    /**
     * Prefers the external cache directory and falls back to the internal files directory when the
     * external one is unavailable.
     */
    public final String getCacheDirPath() {
        Context ctx = Checker.assertNonNull(context, StringCodec._se_v1("").intern());
        synchronized (this) {
            if (cacheDir == null) {
                if (ctx.getExternalCacheDir() != null) {
                    cacheDir = getCanonicalPathOrNull(ctx.getExternalCacheDir());
                } else {
                    cacheDir = getCanonicalPathOrNull(ctx.getFilesDir());
                }
            }
            return cacheDir;
        }
    }

    public void setContext(Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context, StringCodec._se_v1("").intern());
            this.context = context;
        }
    }

    public final String encodeCachePath(String path) {
        String cachePath = getCacheDirPath();
        if (cachePath == null) {
            return null;
        }
        if (!path.startsWith(cachePath)) {
            return null;
        }
        // Skips one extra character after the directory unless the directory already ends with the
        // checked suffix; e.g. a 20-character directory makes the remainder start at index 21.
        int cacheDirLen =
                cachePath.endsWith(StringCodec._se_v1("").intern()) ? cachePath.length() : cachePath.length() + 1;
        return Uri.encode(StringCodec._se_v1("").intern()) + "" + path.substring(cacheDirLen);
    }

    public final String decodeCachePath(String path) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) {
            return null;
        }
        // Expects the form '/prefix/rest': the search starts at index 1 to step over the leading
        // character, so pos marks the end of the first segment.
        int pos = path.indexOf('/', 1);
        if (pos < 0) {
            return null;
        }
        String prefix = Uri.decode(path.substring(1, pos));
        if (!StringCodec._se_v1("").intern().equals(prefix)) {
            return null;
        }
        File realFile = new File(cacheDir, Uri.decode(path.substring(pos + 1)));
        String realPath = getCanonicalPathOrNull(realFile);
        if (realPath == null) {
            return null;
        }
        // Canonicalization has already resolved any '..' segments, so this rejects a rest part
        // that climbs out of the cache directory.
        if (!realPath.startsWith(cacheDir)) {
            return null;
        }
        return realPath;
    }
}
