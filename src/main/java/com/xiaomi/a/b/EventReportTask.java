package com.xiaomi.a.b;

final class EventReportTask implements Runnable {
    private final ReportManager a;
    private final com.xiaomi.a.a.EventRecord b_2;

    EventReportTask(ReportManager manager, com.xiaomi.a.a.EventRecord record) {
        this.a = manager;
        this.b_2 = record;
    }

    @Override
    public final void run() {
        ReportManager.addEvent(this.a, this.b_2);
    }
}
