/*
 * Static entry point that hands back the ConnectionManager singleton, adding no state or logic.
 */
package com.igexin.push.session;

import com.igexin.push.task.ConnectionManager;

/**
 * 地址列表管理的入口
 */
public final class ConnectionRegistry {
    private ConnectionRegistry() {
    }

    public static ConnectionManager getInstance() {
        return ConnectionManager.getInstance();
    }
}
