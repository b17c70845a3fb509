package com.xiaomi.a.b;

final class CounterReportTask implements Runnable {
    private final ReportManager a;
    private final com.xiaomi.a.a.CounterRecord b_2;

    CounterReportTask(ReportManager manager, com.xiaomi.a.a.CounterRecord counter) {
        this.a = manager;
        this.b_2 = counter;
    }

    @Override
    public final void run() {
        ReportManager.addCounter(this.a, this.b_2);
    }
}
