/*
 * Reads a file in a directory under the external storage path, named after the app's package, and
 * returns its contents as a string. getFilePath builds the path and creates the directory as a
 * side effect. readCachedString reads the whole file into memory, passes the bytes through
 * CipherUtils.decryptBytes and decodes them with a fixed charset name. Any error while reading or
 * decoding is logged to file and gives null.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.CipherUtils;
import com.getui.gtc.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads stored information from a file.
 */
public final class FileCache {

    /**
     * Returns stored information from files
     */
    public static String readCachedString(Context context) {
        String retStr = null;
        // getFilePath runs twice per read. A null context makes it return null, and File's
        // constructor rejects that with a NullPointerException thrown before the try block.
        if (new File(getFilePath(context)).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                // The loop reads 1024-byte chunks until read returns -1. For example, a 2500-byte
                // file takes three reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int n;
                fis = new FileInputStream(getFilePath(context));
                baos = new ByteArrayOutputStream();
                while ((n = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, n);
                }
                byte[] cidBytes = baos.toByteArray();
                byte[] sttypicBytes = CipherUtils.decryptBytes(cidBytes);
                // If decryption or the charset lookup throws, retStr stays null.
                retStr = new String(sttypicBytes, H1eac45a2._se_v1("").intern());
            } catch (Exception ex) {
                LogUtil.errorToFile(ex);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other be closed.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogUtil.errorToFile(e);
                    }
                }

                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        LogUtil.errorToFile(e);
                    }
                }
            }
        }
        return retStr;
    }

    /**
     * Returns the path of the cache file, creating its directory if needed.
     */
    private static String getFilePath(Context context) {
        if (context != null) {
            File logDir = new File(GtcProvider.getSdcardPath() + H1eac45a2._se_v1("").intern());
            if (!logDir.exists()) {
                // The result of mkdirs is ignored, and the path is returned whether or not the
                // directory was created.
                logDir.mkdirs();
            }
            // The file name is the package name plus a fixed suffix, so each app gets its own file
            // in the same directory.
            return (logDir.getAbsolutePath() + File.separator + context.getPackageName() + H1eac45a2._se_v1("").intern());
        }
        return null;
    }

}
