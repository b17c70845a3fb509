/*
 * build copies the format and priority set so far into a new factory that wraps the JDK default
 * factory, renaming and reprioritising each thread it makes.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a thread factory whose threads are named by {@code String.format(nameFormat, n)},
 * n counting from 0, and optionally given a priority.
 */
public class ThreadFactoryBuilder {
    private String nameFormat;
    /**
     * -1 means no priority was set, so threads keep the default factory's normal priority.
     */
    private int priority = -1;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final int threadPriority = priority;
        // Each built factory has its own counter, so "log-%d" gives log-0, log-1 and so on,
        // restarting at log-0 for a second build.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                if (format != null) {
                    thread.setName(String.format(format, count.getAndIncrement()));
                }
                if (threadPriority != -1) {
                    // A value outside 1 to 10 makes setPriority throw IllegalArgumentException
                    // when a thread is created, not when the builder is configured.
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
