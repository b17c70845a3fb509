/*
 * Runs submitted tasks on a shared, unbounded thread pool whose single instance is reached through
 * a holder class that the JVM initialises once, on first use.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.v1.StringCodec;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadExecutor implements Executor {
    
    /**
     * With zero core threads and a SynchronousQueue, each task goes straight to an idle thread or
     * to a new one, and threads idle for 60 seconds exit, so the pool can shrink to none.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(),
        new ThreadFactoryBuilder().setNameFormat(StringCodec._se_v1("").intern()).build());
    
    private CachedThreadExecutor() {
    
    }
    
    public static CachedThreadExecutor getInstance() {
        return CachedThreadExecutor.Holder.getInstance();
    }
    
    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }
    
    public static class Holder {
        private static CachedThreadExecutor instance = new CachedThreadExecutor();
        
        public static CachedThreadExecutor getInstance() {
            return instance;
        }
    }
}
