/*
 * Shares a result code among replies; it is -1 until decoded.
 */
package com.igexin.push.message;

/**
 * 带结果码的回复：result 为包体的第一个字节，包体为空时为 -1
 */
public abstract class ResultReply extends BasePacket {
    public int result = -1;
}
