package com.igexin.push.core.a.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.message.q;
import com.igexin.push.core.action.a_2;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e_2;

public final class e extends a_2 {
    private static final String b = com.igexin.push.config.c.a + StringCodec.decode("").intern();

    @Override
    public final boolean a(Object obj) {
        if (obj instanceof q) {
            q heartbeatPayload = (q) obj;
            boolean isSet = heartbeatPayload.b == 1;
            if (isSet) {
                com.igexin.b.a.c.a_2.a(b + StringCodec.decode("").intern());
                com.igexin.b.a.c.a.d.a().a(StringCodec.decode("").intern()
                        + e_2.a_4);
                e_2.n_2 = true;
                d_2.a.a().h_3.b();
            }
        }
        return true;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final boolean c() {
        return false;
    }
}
