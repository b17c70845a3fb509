/*
 * Singleton recording the latest connection status change. The status is null until update is
 * first called, and each call overwrites the previous value.
 */
package com.igexin.push.core;

/**
 * 记录连接的最近一次状态变化
 */
public final class PushStatusTracker {
    private static final PushStatusTracker INSTANCE = new PushStatusTracker();
    public volatile Status status;

    public enum Status {
        NETWORK_CHANGED, RESET
    }

    private PushStatusTracker() {
    }

    public static PushStatusTracker getInstance() {
        return INSTANCE;
    }

    public final void update(Status status) {
        this.status = status;
    }
}
