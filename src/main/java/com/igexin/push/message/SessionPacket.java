/*
 * Session packet that only fixes its type byte to 9 when constructed.
 */
package com.igexin.push.message;


/**
 * 会话包（类型 9）
 */
public final class SessionPacket extends BaseSessionPacket {
    public SessionPacket() {
        this.type = 9;
    }
}
