/*
 * Runnable that flushes the manager's counter store on the executor thread.
 */
package com.xiaomi.a.b;

final class CounterFlushTask implements Runnable {
    private final CounterFlushJob owner;

    CounterFlushTask(CounterFlushJob owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReportManager.flushCounters(this.owner.manager);
    }
}
