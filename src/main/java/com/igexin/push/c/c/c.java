package com.igexin.push.c.c;

import com.igexin.push.message.BasePacket;

/**
 * 数据包：m 为类型，a(byte[]) 解码，b() 编码
 */
public abstract class c extends BasePacket {
    public int m;

    public abstract void a(byte[] data);

    public abstract byte[] b();

    @Override
    public final void decode(byte[] data) {
        a(data);
    }

    @Override
    public final byte[] encode() {
        return b();
    }
}
