/*
 * Makes BasePacket's decode and encode final pass-throughs to decodeBody and encodeBody, so
 * subclasses supply only body handling and set packetType in their constructors.
 */
package com.igexin.push.c.c;

import com.igexin.push.message.BasePacket;

/**
 * 数据包：packetType 为类型，decodeBody(byte[]) 解码，encodeBody() 编码
 */
public abstract class TypedPacket extends BasePacket {
    public int packetType;

    public abstract void decodeBody(byte[] data);

    public abstract byte[] encodeBody();

    @Override
    public final void decode(byte[] data) {
        decodeBody(data);
    }

    @Override
    public final byte[] encode() {
        return encodeBody();
    }
}
