/*
 * Scheduled job that, when the manager holds any counter records, queues a CounterFlushTask on the
 * manager's single-thread executor. The flush therefore runs on the same thread that adds
 * counters.
 */
package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.JobScheduler;

final class CounterFlushJob extends JobScheduler.Job {
    public final ReportManager manager;

    public CounterFlushJob(ReportManager owner) {
        this.manager = owner;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (ReportManager.getCounterCount(this.manager) > 0) {
            ReportManager.getExecutor(this.manager).execute(new CounterFlushTask(this));
        }
    }
}
