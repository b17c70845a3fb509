package com.xiaomi.a.b;

final class CounterFlushTask implements Runnable {
    private final CounterFlushJob a;

    CounterFlushTask(CounterFlushJob owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        ReportManager.flushCounters(this.a.a);
    }
}
