/*
 * Singleton holding the long connection's latest state. It is null until setState is called, and
 * CONNECTED is its only value.
 */
package com.igexin.push.core;

/**
 * 长连接最近的状态
 */
public final class StateTracker {
    private static final StateTracker INSTANCE = new StateTracker();
    public volatile State state;

    public enum State {
        CONNECTED
    }

    private StateTracker() {
    }

    public static StateTracker getInstance() {
        return INSTANCE;
    }

    public final void setState(State state) {
        this.state = state;
    }
}
