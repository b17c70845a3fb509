package com.igexin.push.message;

/**
 * 带结果码的回复：b 为包体的第一个字节，包体为空时为 -1
 */
public abstract class h extends BasePacket {
    public int b = -1;
}
