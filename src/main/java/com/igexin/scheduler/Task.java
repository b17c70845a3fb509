/*
 * Base unit for the scheduler: a mutable record of timing, state flags and attachments, with the
 * scheduler held in a static field shared by every task. executeTime is an absolute wall-clock
 * time in milliseconds, set by setDelay; the state flags are volatile, so writes from another
 * thread become visible. isDiscarded reports cancellation, and getPriority is fixed at -1.
 */
package com.igexin.scheduler;

import com.igexin.base.core.scheduler.api.Schedulable;
import com.igexin.base.core.scheduler.api.TaskListener;
import com.igexin.base.core.scheduler.api.TaskObserver;
import com.igexin.push.channel.ResponseCallback;

import java.util.concurrent.TimeUnit;

/**
 * 调度器执行的任务：按执行时间与序号排序，负优先级表示它本身是任务
 */
public abstract class Task implements Schedulable {
    public static TaskScheduler scheduler;

    public long executeTime;
    public long createTime = System.currentTimeMillis();
    public long startTime;
    public int sequence;
    public int groupId;
    public int type;
    /**
     * 等待回复的时间，单位秒
     */
    public int timeout;
    public volatile boolean failed;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean stopped;
    public volatile boolean repeating;
    public Exception error;
    public Object attachment;
    public Object target;
    public Object payload;
    public TaskListener listener;
    public ResponseCallback timeoutCallback;
    private byte priority;
    private int observerMode;
    private TaskObserver observer;
    private volatile boolean consumed;

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        // Example: setDelay(5, SECONDS) at now = 1000 gives executeTime 6000.
        executeTime = System.currentTimeMillis() + unit.toMillis(delay);
    }

    public final void setObserver(int mode, TaskObserver observer) {
        this.observerMode = mode;
        this.observer = observer;
    }

    public void prepare() {
    }

    public void onStart() {
    }

    public abstract void execute() throws Exception;

    public void onError() {
    }

    public void release() {
    }

    /**
     * 执行完毕：周期任务未取消时保留，等待下次执行
     */
    public void complete() {
        // Non-repeating tasks, and repeating ones already cancelled, are marked finished; a
        // repeating, uncancelled task keeps its flag unchanged.
        if (!repeating || cancelled) {
            finished = true;
        }
    }

    public void finish() {
        finished = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isAsync() {
        return false;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public boolean isDiscarded() {
        // cancel() therefore makes this return true.
        return cancelled;
    }

    @Override
    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @Override
    public long getTargetId() {
        return 0L;
    }
}
