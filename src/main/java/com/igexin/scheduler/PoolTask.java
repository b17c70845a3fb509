/*
 * Task subtype that sets type at construction, runs runTask from execute, maps release to cleanup,
 * calls onFinished after the base complete logic, and always reports itself as async.
 */
package com.igexin.scheduler;

/**
 * 在线程池中执行的任务：runTask() 为执行体，getId() 为标识，cleanup() 清理，onFinished() 在执行完毕后调用
 */
public abstract class PoolTask extends Task {

    public PoolTask(int type) {
        this.type = type;
    }

    @Override
    public final void execute() {
        runTask();
    }

    public void runTask() {
    }

    public abstract int getId();

    public abstract void cleanup();

    public abstract void onFinished();

    @Override
    public void release() {
        cleanup();
    }

    @Override
    public void complete() {
        super.complete();
        onFinished();
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
