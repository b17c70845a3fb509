/*
 * One-off scheduled job that submits the periodic event upload task to the manager's executor. It
 * is used when the last event upload is older than the interval.
 */
package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.EventUploadTask;
import com.xiaomi.push.JobScheduler;

final class EventUploadRunner extends JobScheduler.Job {
    private final ReportManager manager;
    private final EventUploadTask job;

    EventUploadRunner(ReportManager manager, EventUploadTask job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        ReportManager.getExecutor(this.manager).execute(this.job);
    }
}
