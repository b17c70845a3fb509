/*
 * Runnable that adds one event record through ReportManager.addEvent on the manager's single
 * executor thread.
 */
package com.xiaomi.a.b;

final class EventReportTask implements Runnable {
    private final ReportManager manager;
    private final com.xiaomi.a.a.EventRecord record;

    EventReportTask(ReportManager manager, com.xiaomi.a.a.EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        ReportManager.addEvent(this.manager, this.record);
    }
}
