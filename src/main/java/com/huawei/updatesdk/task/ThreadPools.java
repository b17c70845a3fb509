/*
 * Holds two shared executors whose threads carry a per-factory prefix plus a running number.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringCodec;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor primaryExecutor;
    public static final ThreadPoolExecutor secondaryExecutor;

    static {
        // The core and maximum sizes are both 2 and the queue is unbounded, so there are never
        // more than two threads and extra work queues. The 10 second keep-alive has no effect on
        // core threads unless core timeout is enabled.
        primaryExecutor =
                new ThreadPoolExecutor(
                        2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                        new NamedThreadFactory(StringCodec.decode("").intern()));

        // With a core size of 0 and an unbounded queue, the pool grows past its core size only
        // when the queue refuses work, which never happens. It starts one thread when none is
        // running, so tasks run one at a time, and that thread ends after 5 idle seconds.
        secondaryExecutor =
                new ThreadPoolExecutor(
                        0,
                        2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                        new NamedThreadFactory(StringCodec.decode("").intern()));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Counts per factory: the first thread gets suffix 1, then 2, and so on.
         */
        private final AtomicInteger counter = new AtomicInteger();
        private String namePrefix;

        public NamedThreadFactory(String name) {
            namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // incrementAndGet is atomic, so threads created at the same time still get distinct
            // numbers.
            return new Thread(runnable, this.namePrefix +
                    StringCodec.decode("").intern() +
                    counter.incrementAndGet());
        }
    }
}
