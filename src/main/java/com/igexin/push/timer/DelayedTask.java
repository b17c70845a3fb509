/*
 * Timer task: construction sets the first run time and priority; execute clears executeTime before
 * calling onExecute, which by default calls onTimer. reschedule sets a new run time and offers the
 * task back to the shared scheduler's queue, leaving any queue untouched when no scheduler is set.
 */
package com.igexin.push.timer;

import com.igexin.scheduler.Task;

import java.util.concurrent.TimeUnit;

/**
 * 定时任务：每次执行后由 onTimer() 重新设定时间；没有重新设定的定时任务不再执行
 */
public abstract class DelayedTask extends Task {

    public DelayedTask(long delayMs, byte priority) {
        setDelay(delayMs, TimeUnit.MILLISECONDS);
        setPriority(priority);
    }

    @Override
    public final void execute() {
        executeTime = 0L;
        onExecute();
    }

    public void onExecute() {
        onTimer();
    }

    public void onTimer() {
    }

    public void onCancel() {
    }

    public void onRestart() {
    }

    /**
     * The id is the inherited type field, which nothing here sets.
     */
    public int getId() {
        return type;
    }

    public int getTaskId() {
        return getId();
    }

    /**
     * 在 delay 之后执行，放回调度队列
     */
    public final void reschedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
        if (scheduler != null) {
            scheduler.taskQueue.offer(this);
        }
    }
}
