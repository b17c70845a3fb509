package com.xiaomi.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.ez;

public final class a {
    public static void a(Context context, com.xiaomi.a.a.a config, com.xiaomi.a.c.a eventStore, com.xiaomi.a.c.b counterStore) {

        com.xiaomi.channel.commonutils.logger.b.c(new StringBuilder(StringCodec._se_v1("").intern()).append(android.os.Process.myPid()).append(StringCodec._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        b manager = b.a(context);
        manager.e = config;
        manager.g = eventStore;
        manager.h = counterStore;
        eventStore.a(manager.c);
        manager.h.a(manager.b_3);
        if (ez.b(context)) {
            com.xiaomi.channel.commonutils.logger.b.c("");
            b scheduler = b.a(context);
            b.a(scheduler.d).b();
            b.a(scheduler.d).c();
        }

    }

    public static void a(Context context, com.xiaomi.a.a.b eventRecord) {
        if (eventRecord == null) {
            return;
        }
        b manager = b.a(context);
        if (manager.a().b) {
            manager.a.execute(new c(manager, eventRecord));
        }
    }

    public static void a(Context context, com.xiaomi.a.a.c counterRecord) {
        if (counterRecord == null) {
            return;
        }
        b manager = b.a(context);
        if (manager.a().c) {
            manager.a.execute(new d(manager, counterRecord));
        }
    }

}
