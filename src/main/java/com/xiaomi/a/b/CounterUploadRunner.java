/*
 * One-off scheduled job that submits the periodic counter upload task to the manager's executor.
 * It is used when the last upload is older than the interval.
 */
package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.CounterUploadTask;
import com.xiaomi.push.JobScheduler;

final class CounterUploadRunner extends JobScheduler.Job {
    private final ReportManager manager;
    private final CounterUploadTask job;

    CounterUploadRunner(ReportManager manager, CounterUploadTask job) {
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
