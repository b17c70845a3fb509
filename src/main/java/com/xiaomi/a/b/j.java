package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

final class j extends k.a {
    private final b a;
    private final ao b_2;

    j(b manager, ao job) {
        this.a = manager;
        this.b_2 = job;
    }

    @Override
    public final String a() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        b.c(this.a).execute(this.b_2);
    }
}
