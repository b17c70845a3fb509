/*
 * Runs submitted tasks one at a time, in submission order, on a single maximum-priority thread,
 * shared through a lazily created singleton.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.v1.StringCodec;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    
    /**
     * One core and one maximum thread with an unbounded LinkedBlockingQueue means extra tasks wait
     * instead of being rejected, and the core thread never times out.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY).setNameFormat(StringCodec._se_v1("")
                    .intern()).build());
    
    private PriorityExecutor() {
    
    }
    
    public static PriorityExecutor getInstance() {
        return PriorityExecutor.Holder.getInstance();
    }
    
    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }
    
    public static class Holder {
        /**
         * Built when Holder is first accessed, which class initialisation does exactly once.
         */
        private static PriorityExecutor instance = new PriorityExecutor();
        
        public static PriorityExecutor getInstance() {
            return instance;
        }
    }
}
