/*
 * Task whose execute simply calls runTask, which does nothing unless overridden.
 */
package com.igexin.push.task;

import com.igexin.scheduler.Task;

/**
 * 在调度线程上执行一次的任务
 */
public abstract class PushTask extends Task {
    @Override
    public void execute() {
        runTask();
    }

    public void runTask() {
    }
}
