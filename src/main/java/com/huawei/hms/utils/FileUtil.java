/*
 * Checks a file against an expected SHA-256 hex digest by streaming it through MessageDigest. It
 * returns false, rather than throwing, on null input, on a missing file and on read errors.
 */
package com.huawei.hms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {

    /**
     * @return whether the file exists and its SHA-256 is the given hex value (case ignored)
     */
    public static boolean verifyHash(String sha256Hex, File file) {
        if (sha256Hex == null || file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Reads in 4096-byte chunks so a large file is never held in memory whole, and only
            // the n bytes actually read are hashed.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes two lowercase hex digits per byte, so a 32-byte digest gives 64
                // characters. The b & 0xff turns a byte of -1 into 255, written as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(sha256Hex);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read failure or a missing algorithm counts as a mismatch.
            return false;
        } finally {
            // Runs on every path. in is still null if the FileInputStream constructor threw, and
            // closeQuietly returns early on null.
            IOUtils.closeQuietly(in);
        }
    }
}
