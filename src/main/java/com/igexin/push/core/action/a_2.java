package com.igexin.push.core.action;

import com.igexin.push.message.BasePacket;

/**
 * 数据包处理器：a(Object) 处理收到的包
 */
public abstract class a_2 extends Action {
    public abstract boolean a(Object packet);

    public abstract void a();

    public abstract void b();

    public abstract boolean c();

    @Override
    public final boolean onReceive(BasePacket packet) {
        return a(packet);
    }
}
