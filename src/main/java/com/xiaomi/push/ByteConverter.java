/*
 * Converts between an int and its four big-endian bytes, e.g. 0x01020304 and {1, 2, 3, 4}.
 */
package com.xiaomi.push;

/** Big-endian 4-byte ints. */
public final class ByteConverter {
    public static int toInt(byte[] four) {
        // Masking with 0xff stops sign extension, which would turn byte 0xFF into -1.
        return ((four[0] & 0xff) << 24) | ((four[1] & 0xff) << 16) | ((four[2] & 0xff) << 8) | (four[3] & 0xff);
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
