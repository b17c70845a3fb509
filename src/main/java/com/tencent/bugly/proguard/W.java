/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread shared
 * across the process through c().
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Bugly's background worker. */
public final class W {
    private static final W a = new W();
    private final ExecutorService b = Executors.newSingleThreadExecutor();

    public static W c() {
        return a;
    }

    public void a(Runnable task) {
        this.b.execute(task);
    }
}
