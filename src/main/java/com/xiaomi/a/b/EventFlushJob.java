/*
 * Scheduled job that counts the cached events and, only when there is at least one, queues an
 * EventFlushTask on the manager's single-thread executor, where event additions also run.
 */
package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.JobScheduler;

final class EventFlushJob extends JobScheduler.Job {
    public final ReportManager manager;

    public EventFlushJob(ReportManager owner) {
        this.manager = owner;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        int eventCount = ReportManager.getEventCount(this.manager);

        if (eventCount > 0) {
            ReportManager.getExecutor(this.manager).execute(new EventFlushTask(this));
        }
    }
}
