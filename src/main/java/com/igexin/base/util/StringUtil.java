/*
 * Converts between bytes and lowercase hex text and computes MD5 digests as hex; getMD5 formats
 * its digest through bytesToHexString.
 */
package com.igexin.base.util;

import java.security.MessageDigest;

public final class StringUtil {
    private StringUtil() {
    }

    public static String getMD5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure returns null, including null text, whose getBytes call throws inside the
            // try.
            return null;
        }
    }

    public static byte[] hexStringToBytes(String hex) {
        // Two hex characters make one byte, so an odd trailing character is ignored and a non-hex
        // pair throws NumberFormatException; "0aff" gives {10, -1}.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The &15 masks drop sign extension, so byte -1 yields "ff" and byte 10 yields "0a".
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }
}
