/*
 * Type 0x14 packet keeping its raw body: decode takes result from the first byte (-1 if null or
 * empty), and encode never returns null.
 */
package com.igexin.push.message;

/**
 * 登录回复（类型 0x14），包体原样保存
 */
public final class HeartbeatPayload extends LoginResult {
    public byte[] data;

    public HeartbeatPayload() {
        this.type = 0x14;
    }

    @Override
    public final void decode(byte[] data) {
        this.data = data;
        result = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public final byte[] encode() {
        return data == null ? new byte[0] : data;
    }
}
