package com.xiaomi.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.ProcessChecks;

public final class ReportClient {
    public static void a(Context context, com.xiaomi.a.a.Config config, com.xiaomi.a.c.EventStore eventStore, com.xiaomi.a.c.CounterStore counterStore) {

        com.xiaomi.channel.commonutils.logger.Logger.logInfo(new StringBuilder(StringCodec._se_v1("").intern()).append(android.os.Process.myPid()).append(StringCodec._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        ReportManager manager = ReportManager.a(context);
        manager.e = config;
        manager.g = eventStore;
        manager.h = counterStore;
        eventStore.a(manager.c);
        manager.h.a(manager.b_3);
        if (ProcessChecks.b(context)) {
            com.xiaomi.channel.commonutils.logger.Logger.logInfo("");
            ReportManager scheduler = ReportManager.a(context);
            ReportManager.a(scheduler.d).b();
            ReportManager.a(scheduler.d).c();
        }

    }

    public static void a(Context context, com.xiaomi.a.a.EventRecord eventRecord) {
        if (eventRecord == null) {
            return;
        }
        ReportManager manager = ReportManager.a(context);
        if (manager.a().b) {
            manager.a.execute(new EventReportTask(manager, eventRecord));
        }
    }

    public static void a(Context context, com.xiaomi.a.a.CounterRecord counterRecord) {
        if (counterRecord == null) {
            return;
        }
        ReportManager manager = ReportManager.a(context);
        if (manager.a().c) {
            manager.a.execute(new CounterReportTask(manager, counterRecord));
        }
    }

}
