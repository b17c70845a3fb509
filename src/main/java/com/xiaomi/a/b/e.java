package com.xiaomi.a.b;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.k;

final class e extends k.a {
    public final b a;

    public e(b owner) {
        this.a = owner;
    }

    @Override
    public final String a() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public final void run() {
        int ec = b.a(this.a);

        if (ec > 0) {
            b.c(this.a).execute(new f(this));
        }
    }
}
