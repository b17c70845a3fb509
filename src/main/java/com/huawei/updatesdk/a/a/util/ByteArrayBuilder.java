/*
 * Accumulates bytes in a growable buffer and decodes the collected bytes into a String using a
 * fixed charset name. A static helper renders any byte array as uppercase hex.
 */
package com.huawei.updatesdk.a.a.util;

import apkmanager.stringen.v1.StringCodec;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {

    private int initialCapacity = 1024;
    private int count = 0;
    private byte[] buffer = new byte[initialCapacity];

    public void append(byte[] data, int length) {
        if (length <= 0) {
            return;
        }
        if (buffer.length - count >= length) {
            System.arraycopy(data, 0, buffer, count, length);
        } else {
            // When space runs out, the new capacity is twice the sum of the incoming length and
            // the current capacity. For example, a 1024-byte buffer receiving 100 more bytes grows
            // to 2248.
            byte[] dstByte = new byte[(length + buffer.length) << 1];
            System.arraycopy(buffer, 0, dstByte, 0, count);
            System.arraycopy(data, 0, dstByte, count, length);
            buffer = dstByte;
        }
        count += length;
    }

    public String asString() {
        // If nothing has been appended, the result is null rather than an empty string.
        if (count <= 0) {
            return null;
        } else {
            String ret = null;
            try {
                // If the charset name is not supported, the exception is swallowed and null is
                // returned.
                ret = new String(buffer, 0, count, StringCodec._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
            }
            return ret;
        }
    }

    public static String toHex(byte[] in) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int index = 0;
        char[] buf = new char[in.length * 2];
        for (byte b : in) {
            // The high nibble comes first, so byte 0x3C gives "3C". The mask removes the sign
            // extension from negative bytes, so -1 gives "FF".
            buf[index++] = digits[(b >>> 4) & 0xF];
            buf[index++] = digits[b & 0xF];
        }
        return String.valueOf(buf);
    }
}
