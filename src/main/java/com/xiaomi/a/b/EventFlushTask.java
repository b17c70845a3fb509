/*
 * Runnable that flushes the manager's event store on the executor thread.
 */
package com.xiaomi.a.b;

final class EventFlushTask implements Runnable {
    private final EventFlushJob owner;

    EventFlushTask(EventFlushJob owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReportManager.flushEvents(this.owner.manager);
    }
}
