/*
 * Reads and writes big-endian short, int and long values in byte arrays, building wider values
 * from narrower ones. It also encodes a variable-length length prefix and Base64. Write methods
 * return the byte count so callers can advance an offset. Callers must leave room in the array,
 * because an index past its end throws ArrayIndexOutOfBoundsException.
 */
package com.igexin.base.core.util;

import android.util.Base64;

/**
 * 大端字节读写；写方法返回写入的字节数
 */
public final class UrlParser {
    private UrlParser() {
    }

    public static int readShort(byte[] data, int offset) {
        // & 255 removes sign extension, so bytes 0xFF, 0xFF give 65535 rather than -1.
        return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16)
                | ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
    }

    public static long readLong(byte[] data, int offset) {
        // The low int is masked with 0xffffffffL so its sign does not fill the high 32 bits.
        return ((long) readInt(data, offset) << 32) | (readInt(data, offset + 4) & 0xffffffffL);
    }

    public static int writeShort(int value, byte[] data, int offset) {
        // Only the low 16 bits of value are written, and higher bits are dropped.
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
        return 2;
    }

    public static int putShort(short value, byte[] data, int offset) {
        return writeShort(value, data, offset);
    }

    public static int writeInt(int value, byte[] data, int offset) {
        // value >> 16 writes the high half first, and writeShort drops the sign bits above it.
        writeShort(value >> 16, data, offset);
        writeShort(value, data, offset + 2);
        return 4;
    }

    public static int writeLong(long value, byte[] data, int offset) {
        writeInt((int) (value >> 32), data, offset);
        writeInt((int) value, data, offset + 4);
        return 8;
    }

    public static int copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    /**
     * 长度按 7 位一组、高位在前编码，除最后一组外都置最高位
     */
    public static byte[] encodeLength(int length) {
        int groups = 1;
        // Counts 7-bit groups. For 300, 300 >>> 7 = 2 and then 0, so two groups. A negative length
        // is shifted as unsigned and takes five groups.
        for (int rest = length >>> 7; rest != 0; rest >>>= 7) {
            groups++;
        }
        byte[] result = new byte[groups];
        for (int i = groups - 1; i >= 0; i--) {
            // Fills from the end so the lowest group comes last and is the only one without bit
            // 128. For 300 the result is 0x82 then 0x2C.
            result[i] = (byte) ((length & 127) | (i == groups - 1 ? 0 : 128));
            length >>>= 7;
        }
        return result;
    }

    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        writeInt(value, result, 0);
        return result;
    }

    /**
     * Base64 编码
     */
    public static byte[] encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the output is one unbroken run.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
