/*
 * Type 0 packet that stores the decoded body unchanged and encodes it back as is, or as an empty
 * array when none is set.
 */
package com.igexin.push.message;

import com.igexin.push.c.c.PlainPacket;

/**
 * 普通数据包（类型 0），包体原样保存
 */
public final class PlainPayload extends PlainPacket {
    public byte[] data;

    public PlainPayload() {
        this.type = 0;
    }

    @Override
    public final void decode(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] encode() {
        return data == null ? new byte[0] : data;
    }
}
