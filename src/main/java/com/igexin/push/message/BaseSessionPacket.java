package com.igexin.push.message;

/**
 * 会话包（类型 9）
 */
public class BaseSessionPacket extends com.igexin.push.c.c.SessionPayload {
}
