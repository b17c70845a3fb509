/*
 * Unpacks every file entry of a zip archive into a destination directory, then passes the folder
 * named by the first entry's top-level path segment, together with the destination, to
 * FileUtils.copyDirectory, and later deletes that folder. The constructor fixes both paths.
 * extract() runs unzipAll(), which streams each entry through copyStream() and adds up the bytes
 * written. The archive file is deleted after every attempt, whether it succeeded or failed, so an
 * instance can usefully extract only once.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File zipFile;
    private final File targetDir;
    private final String targetPath;

    public ZipExtractor(String sourceFilePath, String destinationPath) {
        zipFile = new File(sourceFilePath);
        targetDir = new File(destinationPath);
        // The absolute form is what the string comparison at the end of unzipAll() checks against
        // newPath, which is built from targetDir's own string form.
        targetPath = targetDir.getAbsolutePath();

        String TAG = StringCodec._se_v1("").intern();
        DebugLogger.i(TAG, StringCodec._se_v1("").intern() + zipFile.toString());
        DebugLogger.i(TAG, StringCodec._se_v1("").intern() + targetDir.toString());
    }

    /**
     * Copies in 8192-byte chunks and returns the byte count. Both streams are closed here in every
     * case, so callers must not reuse them. Read and write errors are logged and rethrown; errors
     * while closing are only logged.
     */
    private int copyStream(InputStream src, OutputStream dest) throws IOException {
        int tempLen;
        int total = 0;

        String IN_CLOSE_ERROR_MESSAGE = StringCodec._se_v1("").intern();
        String OUT_CLOSE_ERROR_MESSAGE = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();

        byte[] data = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(src, 8192);
        BufferedOutputStream out = new BufferedOutputStream(dest, 8192);

        try {
            try {
                while ((tempLen = in.read(data, 0, 8192)) != -1) {
                    out.write(data, 0, tempLen);
                    total += tempLen;
                }
                // Flushing inside the try means an error writing buffered data is rethrown to the
                // caller instead of surfacing only in the close handler, where it would be logged
                // and dropped.
                out.flush();
            } catch (IOException e) {
                DebugLogger.e(TAG, StringCodec._se_v1("").intern() + e.toString());
                throw e;
            }
        } finally {
            // Each close has its own try, so a failure closing the output does not skip closing
            // the input.
            try {
                out.close();
            } catch (IOException e) {
                DebugLogger.e(TAG, OUT_CLOSE_ERROR_MESSAGE + e.toString());
            }
            try {
                in.close();
            } catch (IOException e) {
                DebugLogger.e(TAG, IN_CLOSE_ERROR_MESSAGE + e.toString());
            }
        }

        return total;
    }

    private void deleteZipFile() {
        if (zipFile != null && zipFile.exists()) {
            // The delete result only selects the log message; callers never learn whether deletion
            // failed.
            boolean result = zipFile.delete();
            String DELETE_TAG_POSTFIX = StringCodec._se_v1("").intern();
            String DELETE_TAG_TAG = StringCodec._se_v1("").intern();
            DebugLogger.i(DELETE_TAG_TAG, result ? (StringCodec._se_v1("").intern() + zipFile.toString() + DELETE_TAG_POSTFIX)
                    : (StringCodec._se_v1("").intern() + zipFile.toString() + DELETE_TAG_POSTFIX));
        }
    }

    private long unzipAll() {

        String PATH_SEPARATOR = StringCodec._se_v1("").intern();
        String IO_ERROR_MESSAGE = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();

        long unpacked = 0L;
        ZipFile zip = null;
        boolean renamePathNeeded = false;
        String topDirectoryName = null;
        long startTime = 0;
        long endTime = 0;
        // currentThreadTimeMillis counts only time this thread ran, so the logged duration leaves
        // out time spent blocked.
        startTime = SystemClock.currentThreadTimeMillis();
        try {
            zip = new ZipFile(zipFile);

            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; the folders they describe are created on demand
                // from each file's parent below.
                if (entry.isDirectory()) {
                    continue;
                }


                String entryName = entry.getName();
                if (entryName != null) {
                    // An entry name containing this string aborts the whole run. The thrown
                    // Exception reaches the generic catch, which sets the result to 0. Files
                    // already written are left in place, but extract() returns false.
                    if (entryName.contains(StringCodec._se_v1("").intern())) {
                        throw new Exception(StringCodec._se_v1("").intern());
                    }
                }

                if (topDirectoryName == null && entryName != null) {
                    // Only the first file entry sets topDirectoryName. split treats PATH_SEPARATOR
                    // as a regular expression and keeps segment 0, so a name with no match yields
                    // the whole name.
                    topDirectoryName = entryName.split(PATH_SEPARATOR)[0];
                    DebugLogger.i(TAG, StringCodec._se_v1("").intern() + targetDir + PATH_SEPARATOR + topDirectoryName);
                }

                if (entryName != null) {
                    File f = new File(targetDir, entryName);

                    if (!f.getParentFile().exists()) {
                        boolean result = f.getParentFile().mkdirs();
                        DebugLogger.i(TAG, result ? StringCodec._se_v1("").intern() + f.getParentFile().getAbsolutePath() :
                                StringCodec._se_v1("").intern() + f.getParentFile().getAbsolutePath());
                    }
                    FileOutputStream fout = new FileOutputStream(f);

                    // Zero-length entries add nothing, so an archive holding only empty files
                    // totals 0 and counts as a failure.
                    unpacked += copyStream(zip.getInputStream(entry), fout);

                    fout.close();

                }
            }

            String newPath = targetDir + PATH_SEPARATOR + topDirectoryName;

            if(!targetPath.equals(newPath)) {
                FileUtils.copyDirectory(newPath, targetPath);
                renamePathNeeded =  true;
            }
        } catch (ZipException e) {
            // Any failure discards the count, even if some files were already written.
            unpacked = 0L;
            DebugLogger.e(TAG, StringCodec._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            unpacked = 0L;
            DebugLogger.e(TAG, IO_ERROR_MESSAGE + e.toString());
        } catch (Exception e) {
            unpacked = 0L;
            DebugLogger.e(TAG, StringCodec._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(TAG, IO_ERROR_MESSAGE + e.toString());
                }
            }
        }
        endTime = SystemClock.currentThreadTimeMillis();
        String RESULT_PREFIX = StringCodec._se_v1("").intern();
        String TIME_PREFIX = StringCodec._se_v1("").intern();
        DebugLogger.i(TAG, RESULT_PREFIX + zipFile + TIME_PREFIX + (endTime - startTime));

        // This runs after the finally block, so the archive is already closed. If copyDirectory
        // threw, the flag was never set and the folder stays.
        if(renamePathNeeded) FileUtils.deleteDirectory(targetDir + PATH_SEPARATOR + topDirectoryName);

        // The archive is removed whatever the outcome, including when extraction returned 0.
        deleteZipFile();
        return unpacked;
    }

    public boolean extract() {
        // Succeeds only if no exception reached unzipAll's catches and at least one byte was
        // written.
        return unzipAll() > 0L;
    }
}
