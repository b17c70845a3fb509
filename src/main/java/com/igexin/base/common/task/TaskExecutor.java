/*
 * Forwards getInstance to TaskScheduler.getInstance, so callers share that scheduler.
 */
package com.igexin.base.common.task;

import com.igexin.scheduler.TaskScheduler;

/**
 * 任务调度器的入口
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static TaskScheduler getInstance() {
        return TaskScheduler.getInstance();
    }
}
