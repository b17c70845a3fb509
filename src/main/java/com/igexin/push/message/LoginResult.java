/*
 * Holds a result code that stays -1 until a subclass sets it.
 */
package com.igexin.push.message;

/**
 * 登录回复：result 为包体的第一个字节（1 为成功），包体为空时为 -1
 */
public abstract class LoginResult extends BasePacket {
    public int result = -1;
}
