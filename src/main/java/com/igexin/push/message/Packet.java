/*
 * Plain holder of frame fields; setBody keeps length in step with the body, giving 0 for a null
 * body.
 */
package com.igexin.push.message;

/**
 * 连接上传输的一帧：类型、种类、头部字段与包体
 */
public class Packet {
    public byte type;
    public byte kind;
    public byte headerSize;
    public byte flags;
    public int extra;
    public byte[] body;
    public int length;

    public final void setBody(byte[] body) {
        this.body = body;
        this.length = body == null ? 0 : body.length;
    }
}
