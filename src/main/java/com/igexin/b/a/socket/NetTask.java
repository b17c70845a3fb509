/*
 * Base for tasks run on the scheduler's pool. execute calls readLoop, writeLoop and connect in
 * that order, all empty here for subclasses to fill. complete calls onStop, finish and
 * notifyResult in that order. cancel goes through stop, which clears running. The constructor's
 * type also serves as the task id.
 */
package com.igexin.b.a.socket;

import com.igexin.scheduler.Task;

/**
 * 连接、读、写任务的基类：在线程池中阻塞运行，结束时依次调用 onStop、finish、notifyResult
 */
public abstract class NetTask extends Task {
    /**
     * volatile, because stop can be called from a thread other than the one running the loops.
     */
    public volatile boolean running = true;
    public volatile TaskState state;
    public String errorMessage;

    public enum TaskState {
        RUNNING, CANCELED, CANCELLED, ERROR, FAILED, SUCCESS
    }

    public NetTask(int type, Object codec) {
        this.type = type;
    }

    @Override
    public void execute() {
        readLoop();
        writeLoop();
        connect();
    }

    public void readLoop() {
    }

    public void writeLoop() {
    }

    public void connect() {
    }

    @Override
    public void complete() {
        onStop();
        finish();
        notifyResult();
    }

    public void onStop() {
    }

    public void notifyResult() {
    }

    @Override
    public void cancel() {
        stop();
    }

    public void stop() {
        running = false;
    }

    public final boolean isCanceled() {
        // Either of the two cancelled states counts as cancelled.
        return state == TaskState.CANCELED || state == TaskState.CANCELLED;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public int getType() {
        return type;
    }

    public int getTaskId() {
        return getType();
    }
}
