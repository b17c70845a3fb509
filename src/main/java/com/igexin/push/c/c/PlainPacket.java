package com.igexin.push.c.c;

import com.igexin.push.message.BasePacket;

/**
 * 普通数据包（类型 0）
 */
public abstract class PlainPacket extends BasePacket {
}
