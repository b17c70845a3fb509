/*
 * Runs submitted tasks strictly one after another on a single normal-priority worker, exposed as
 * one shared instance through a holder class.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.v1.StringCodec;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {
    
    /**
     * A single fixed thread drains an unbounded queue, so a long task delays every later one; the
     * zero keep-alive has no effect because the only thread is a core thread.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder().setNameFormat(StringCodec._se_v1("")
            .intern()).build());
    
    private SerialExecutor() {
    
    }
    
    public static SerialExecutor getInstance() {
        return SerialExecutor.Holder.getInstance();
    }
    
    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }
    
    public static class Holder {
        private static SerialExecutor instance = new SerialExecutor();
        
        public static SerialExecutor getInstance() {
            return instance;
        }
    }
}
