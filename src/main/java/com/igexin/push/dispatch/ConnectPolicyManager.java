/*
 * Singleton, created on first use of its Holder, that exposes the current connection policy and an
 * enabled flag. Both fields are volatile, so a write on one thread is visible to readers on other
 * threads.
 */
package com.igexin.push.dispatch;

/**
 * 当前使用的连接策略
 */
public final class ConnectPolicyManager {
    public volatile boolean enabled;
    public volatile ConnectPolicy policy;

    private ConnectPolicyManager() {
    }

    public static final class Holder {
        private static final ConnectPolicyManager INSTANCE = new ConnectPolicyManager();

        private Holder() {
        }

        public static ConnectPolicyManager getInstance() {
            return INSTANCE;
        }
    }
}
