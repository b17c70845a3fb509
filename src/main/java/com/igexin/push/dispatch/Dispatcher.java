/*
 * Singleton, created on first use of its Holder, whose read-error handler closes every connection
 * managed by ConnectManager.
 */
package com.igexin.push.dispatch;

import com.igexin.b.a.socket.ConnectManager;

public final class Dispatcher {
    private Dispatcher() {
    }

    /**
     * 读出错：关闭连接，断开的流程随后重连
     */
    public final void handleReadError() {
        ConnectManager.getInstance().closeAll();
    }

    public static final class Holder {
        private static final Dispatcher INSTANCE = new Dispatcher();

        private Holder() {
        }

        public static Dispatcher getInstance() {
            return INSTANCE;
        }
    }
}
