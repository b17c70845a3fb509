/*
 * Singleton holding the idle time before a heartbeat is sent, in milliseconds, with a default of 5
 * minutes (300000 ms).
 */
package com.igexin.push.core;

import java.util.concurrent.TimeUnit;

public final class PushIntervalManager {
    private static final PushIntervalManager INSTANCE = new PushIntervalManager();
    /**
     * 没有收到数据包多久之后发心跳，单位毫秒
     */
    public volatile long startInterval = TimeUnit.MINUTES.toMillis(5L);

    private PushIntervalManager() {
    }

    public static PushIntervalManager getInstance() {
        return INSTANCE;
    }

    public final long getStartInterval() {
        return startInterval;
    }
}
