/*
 * Forwards getInstance to ConnectManager.getInstance, so callers here reach the same connection
 * manager.
 */
package com.igexin.base.core.task.net.tcp;

import com.igexin.b.a.socket.ConnectManager;

/**
 * 长连接管理的入口
 */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    public static ConnectManager getInstance() {
        return ConnectManager.getInstance();
    }
}
