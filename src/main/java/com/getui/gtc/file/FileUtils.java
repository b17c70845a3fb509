/*
 * Computes a hex digest of a file's contents, deletes files and directory trees recursively, and
 * removes files whose names start with a prefix. The hashing and deleteFile log their errors
 * instead of throwing them, so callers get the default string or a partly deleted tree rather than
 * an exception.
 */
package com.getui.gtc.file;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {
    /**
     * Feeds the file to the digest in reads of up to 10240 bytes and formats each digest byte with
     * a format pattern. A missing algorithm or a read error returns the initial default string.
     */
    public static String fileDigestHex(String path) {
        String res = StringCodec._se_v1("").intern();
        File restoreFile = new File(path);
        try {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(StringCodec._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.errorToFile(e);
                return res;
            }
            if (messageDigest != null) {
                FileInputStream fis = new FileInputStream(restoreFile);
                byte[] buffer = new byte[10240];
                int length = -1;
                // The loop stops on a read of 0 or -1, and a short read is copied into a fresh
                // array so only the bytes actually read reach the digest.
                while ((length = fis.read(buffer)) > 0) {
                    if (length < 10240) {
                        byte[] newBuffer = new byte[length];
                        System.arraycopy(buffer, 0, newBuffer, 0, length);
                        messageDigest.update(newBuffer);
                    } else {
                        messageDigest.update(buffer);
                    }
                }
                byte[] bytes = messageDigest.digest();
                StringBuilder buffer1 = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    buffer1.append(String.format(StringCodec._se_v1("").intern(), bytes[i]));
                }
                res = buffer1.toString();
                fis.close();
            }
        } catch (Exception e) {
            LogUtil.errorToFile(e);
        }
        return res;
    }

    /**
     * Works depth first, removing children before their directory, because File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory, such as one that does
     * not exist, is left alone, and deletions that fail go unreported.
     */
    public static void deleteFile(File file) {
        try {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error; the directory delete is still tried, and
                // it fails if entries remain.
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    /**
     * Keeps directories, unlike deleteFile. The filter admits every subdirectory so the walk can
     * descend into it, but only entries that are not directories and whose names start with prefix
     * are deleted. A subdirectory is never removed, even when its own name matches.
     */
    public static void deleteFilesWithPrefix(String dirPath, final String prefix) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // A null prefix throws here once a non-directory entry is examined.
                return file.isDirectory() || file.getName().startsWith(prefix);
            }
        });

        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteFilesWithPrefix(file.getAbsolutePath(), prefix);
                else
                    file.delete();
            }
        }
    }
}
