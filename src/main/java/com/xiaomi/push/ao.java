package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.a.b.b;

/** Periodic upload of the cached perf counters. */
public class ao extends k.a {
    private final Context a;

    public ao(Context context) {
        this.a = context;
    }

    @Override
    public String a() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public void run() {
        final b manager = b.a(this.a);
        b.c(manager).execute(new Runnable() {
            @Override
            public void run() {
                if (manager.a().c && manager.h != null) {
                    manager.h.c();
                }
                at.a(a).a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), System.currentTimeMillis());
            }
        });
    }
}
