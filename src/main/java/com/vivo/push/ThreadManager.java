package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Commands run in order on one background thread; the app's callbacks start on the main thread. */
public final class ThreadManager {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runMessageTask(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runNotificationTask(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
