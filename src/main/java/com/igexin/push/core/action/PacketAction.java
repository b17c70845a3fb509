/*
 * Adapter for handlers written against Object. The final onReceive forwards each packet to
 * handlePacket, so subclasses implement handlePacket and cannot change how packets are forwarded.
 */
package com.igexin.push.core.action;

import com.igexin.push.message.BasePacket;

/**
 * 数据包处理器：handlePacket(Object) 处理收到的包
 */
public abstract class PacketAction extends Action {
    public abstract boolean handlePacket(Object packet);

    public abstract void a();

    public abstract void b();

    public abstract boolean c();

    @Override
    public final boolean onReceive(BasePacket packet) {
        return handlePacket(packet);
    }
}
