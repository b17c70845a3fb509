/*
 * Holds the two tasks, cache upload first and app info second, and hands them to ScheduleQueue
 * once with a 10 s delay. Both tasks use sanitize to clean each field before joining.
 */
package com.getui.gtc.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发送缓存记录信息
 * 发送本地各sdk信息
 */
public final class TaskScheduler {
    private static List<ScheduledTask> tasks = new ArrayList<>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new CacheUploadTask());
        tasks.add(new AppInfoTask());
    }

    /**
     * 替换输入中的特定子串，空输入返回空串
     */
    public static String sanitize(String input) {
        // Null and empty input both give "", so callers can join fields without checking for null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String defaultStr = StringCodec._se_v1("").intern();
        if (input.contains(defaultStr)) {
            input = input.replace(defaultStr, StringCodec._se_v1("").intern());
        }
        return input;
    }

    /**
     * 调度所有任务，仅首次调用生效
     */
    public static void start() {
        // getAndSet lets only the first caller, even across threads, schedule the tasks.
        if (started.getAndSet(true)) {
            return;
        }
        for (ScheduledTask task : tasks) {
            // 添加任务，并在10s后执行
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }

    }
}
