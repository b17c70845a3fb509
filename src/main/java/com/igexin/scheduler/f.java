package com.igexin.scheduler;

/**
 * 在线程池中执行的任务：b_() 为执行体，c() 为标识，e() 清理，f() 在执行完毕后调用
 */
public abstract class f extends Task {

    public f(int type) {
        this.type = type;
    }

    @Override
    public final void execute() {
        b_();
    }

    public void b_() {
    }

    public abstract int c();

    public abstract void e();

    public abstract void f();

    @Override
    public void release() {
        e();
    }

    @Override
    public void complete() {
        super.complete();
        f();
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
