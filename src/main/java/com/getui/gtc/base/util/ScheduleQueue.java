package com.getui.gtc.base.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.getui.gtc.log.LogUtil;

/**
 * GTC's background queue: one thread, tasks run in order; a task that fails is logged and the
 * queue goes on.
 */
public final class ScheduleQueue {

    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final Handler handler;

    private ScheduleQueue() {
        HandlerThread thread = new HandlerThread("gtc-schedule");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        addSchedule(task, 0);
    }

    public void addSchedule(final Runnable task, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    LogUtil.error(t);
                }
            }
        }, delayMillis);
    }
}
