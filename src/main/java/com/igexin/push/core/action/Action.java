/*
 * Base of the packet handlers. Each subclass handles one kind of BasePacket, and onReceive reports
 * whether it handled it.
 */
package com.igexin.push.core.action;

import com.igexin.push.message.BasePacket;

/**
 * 按类型处理收到的数据包
 */
public abstract class Action {
    public abstract boolean onReceive(BasePacket packet);
}
