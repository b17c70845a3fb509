/*
 * Entry point that wires a Config and two stores into the ReportManager singleton and accepts
 * event and counter records. init must run first: until it does, getConfig builds a default with
 * both kinds of reporting off and the stores stay null, so reports are dropped. Records are added
 * on the manager's single executor thread.
 */
package com.xiaomi.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.ProcessChecks;

public final class ReportClient {
    public static void init(Context context, com.xiaomi.a.a.Config config, com.xiaomi.a.c.EventStore eventStore, com.xiaomi.a.c.CounterStore counterStore) {

        com.xiaomi.channel.commonutils.logger.Logger.logInfo(new StringBuilder(StringCodec._se_v1("").intern()).append(android.os.Process.myPid()).append(StringCodec._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        ReportManager manager = ReportManager.getInstance(context);
        manager.config = config;
        manager.eventStore = eventStore;
        manager.counterStore = counterStore;
        // The stores receive the manager's own maps, which the manager sums to decide when to
        // flush.
        eventStore.setEventMap(manager.eventMap);
        manager.counterStore.setCounterMap(manager.counterMap);
        // Upload schedules start only in the main process; other processes set up the manager but
        // schedule no uploads.
        if (ProcessChecks.isMainProcess(context)) {
            com.xiaomi.channel.commonutils.logger.Logger.logInfo("");
            ReportManager scheduler = ReportManager.getInstance(context);
            ReportManager.getInstance(scheduler.context).startEventUpload();
            ReportManager.getInstance(scheduler.context).startCounterUpload();
        }

    }

    public static void reportEvent(Context context, com.xiaomi.a.a.EventRecord eventRecord) {
        if (eventRecord == null) {
            return;
        }
        ReportManager manager = ReportManager.getInstance(context);
        // A record that arrives while event reporting is off is dropped without notice.
        if (manager.getConfig().eventEnabled) {
            manager.executor.execute(new EventReportTask(manager, eventRecord));
        }
    }

    public static void reportCounter(Context context, com.xiaomi.a.a.CounterRecord counterRecord) {
        if (counterRecord == null) {
            return;
        }
        ReportManager manager = ReportManager.getInstance(context);
        if (manager.getConfig().perfEnabled) {
            manager.executor.execute(new CounterReportTask(manager, counterRecord));
        }
    }

}
