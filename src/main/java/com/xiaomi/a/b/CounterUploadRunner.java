package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.CounterUploadTask;
import com.xiaomi.push.JobScheduler;

final class CounterUploadRunner extends JobScheduler.Job {
    private final ReportManager a;
    private final CounterUploadTask b_2;

    CounterUploadRunner(ReportManager manager, CounterUploadTask job) {
        this.a = manager;
        this.b_2 = job;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        ReportManager.getExecutor(this.a).execute(this.b_2);
    }
}
