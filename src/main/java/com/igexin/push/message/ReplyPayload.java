/*
 * Type 0x61 reply keeping its raw body; decode takes result from the first byte (-1 for a null or
 * empty body), and encode never returns null.
 */
package com.igexin.push.message;

/**
 * 服务器回复（类型 0x61），包体原样保存
 */
public final class ReplyPayload extends ResultReply {
    public byte[] data;

    public ReplyPayload() {
        this.type = 0x61;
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
