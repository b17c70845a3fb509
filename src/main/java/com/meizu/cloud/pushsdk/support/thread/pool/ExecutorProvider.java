/*
 * Holds one scheduled pool, built when the class loads and shared by every caller of getExecutor.
 */
package com.meizu.cloud.pushsdk.support.thread.pool;

import com.meizu.cloud.pushsdk.logging.executor.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The SDK's shared pool for platform calls and their retries. */
public class ExecutorProvider {
    /**
     * There are only two core threads, so one slow task delays the other queued calls and
     * scheduled events.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2,
            new ThreadFactoryBuilder().setNameFormat("push-platform-%d").build());

    public static ScheduledExecutorService getExecutor() {
        return EXECUTOR;
    }
}
