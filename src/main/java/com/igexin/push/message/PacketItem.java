/*
 * Encodes one item as a type byte, a single length byte, then the value bytes in the platform
 * default charset; a null value gives a 2-byte result.
 */
package com.igexin.push.message;

/**
 * 通知包中的一项：类型、长度、值
 */
public class PacketItem {
    public byte itemType;
    public String value;

    public byte[] encode() {
        byte[] valueBytes = value == null ? new byte[0] : value.getBytes();
        byte[] result = new byte[valueBytes.length + 2];
        result[0] = itemType;
        result[1] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, result, 2, valueBytes.length);
        return result;
    }
}
