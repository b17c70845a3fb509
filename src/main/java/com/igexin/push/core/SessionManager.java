/*
 * Singleton that ends the session when the user logs out, by clearing PushCore.Session's channel
 * id to null.
 */
package com.igexin.push.core;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 退出登录后会话结束
     */
    public final void onLoggedOut() {
        PushCore.Session.getInstance().channelId = null;
    }
}
