/*
 * Type 0x25 packet whose decode stores the body as is and whose encode returns it, or an empty
 * array if none.
 */
package com.igexin.push.message;

/**
 * 标签回复（类型 0x25），包体原样保存
 */
public final class TagPayload extends BasePacket {
    public byte[] data;

    public TagPayload() {
        this.type = 0x25;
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
