package com.xiaomi.a.b;

final class EventFlushTask implements Runnable {
    private final EventFlushJob a;

    EventFlushTask(EventFlushJob owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        ReportManager.flushEvents(this.a.a);
    }
}
