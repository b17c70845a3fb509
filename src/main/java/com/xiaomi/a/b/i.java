package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

final class i extends k.a {
    private final b a;
    private final an b_2;

    i(b manager, an job) {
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
