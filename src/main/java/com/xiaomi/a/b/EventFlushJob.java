package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.JobScheduler;

final class EventFlushJob extends JobScheduler.Job {
    public final ReportManager a;

    public EventFlushJob(ReportManager owner) {
        this.a = owner;
    }

    @Override
    public final String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        int ec = ReportManager.getEventCount(this.a);

        if (ec > 0) {
            ReportManager.getExecutor(this.a).execute(new EventFlushTask(this));
        }
    }
}
