/*
 * Eager singleton whose static onTick forwards each timer tick to the socket ConnectManager as a
 * ping.
 */
package com.igexin.push.core;

import com.igexin.b.a.socket.ConnectManager;

public final class CoreTickHandler {
    private static final CoreTickHandler INSTANCE = new CoreTickHandler();

    private CoreTickHandler() {
    }

    public static CoreTickHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 心跳定时器发现长连接断开：重新连接
     */
    public static void onTick() {
        ConnectManager.getInstance().sendPing();
    }
}
