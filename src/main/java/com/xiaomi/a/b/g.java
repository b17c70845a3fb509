package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.k;

final class g extends k.a {
    public final b a;

    public g(b owner) {
        this.a = owner;
    }

    @Override
    public final String a() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (b.d(this.a) > 0) {
            b.c(this.a).execute(new h(this));
        }
    }
}
