package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.JobScheduler;

final class CounterFlushJob extends JobScheduler.Job {
    public final ReportManager a;

    public CounterFlushJob(ReportManager owner) {
        this.a = owner;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (ReportManager.getCounterCount(this.a) > 0) {
            ReportManager.getExecutor(this.a).execute(new CounterFlushTask(this));
        }
    }
}
