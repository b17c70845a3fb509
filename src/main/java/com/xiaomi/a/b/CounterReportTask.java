/*
 * Runnable that adds one counter record through ReportManager.addCounter; it runs on the manager's
 * executor, so additions happen one at a time.
 */
package com.xiaomi.a.b;

final class CounterReportTask implements Runnable {
    private final ReportManager manager;
    private final com.xiaomi.a.a.CounterRecord counter;

    CounterReportTask(ReportManager manager, com.xiaomi.a.a.CounterRecord counter) {
        this.manager = manager;
        this.counter = counter;
    }

    @Override
    public final void run() {
        ReportManager.addCounter(this.manager, this.counter);
    }
}
