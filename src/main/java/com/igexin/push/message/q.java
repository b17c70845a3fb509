package com.igexin.push.message;

/**
 * 登录回复：b 为包体的第一个字节（1 为成功），包体为空时为 -1
 */
public abstract class q extends BasePacket {
    public int b = -1;
}
