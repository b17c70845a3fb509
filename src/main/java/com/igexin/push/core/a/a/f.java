package com.igexin.push.core.a.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.message.i;
import com.igexin.push.message.p;
import com.igexin.push.core.action.a_2;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e_2;
import com.igexin.push.core.l;

public final class f extends a_2 {
    private static final String b = "";

    @Override
    public final boolean a(Object object) {
        if (object instanceof p) {
            p sessionPacket = (p) object;
            e_2.L = 0L;
            com.igexin.b.a.c.a_2.a(StringCodec.decode("").intern() + sessionPacket.b
                    + StringCodec.decode("").intern() + e_2.w);
            com.igexin.b.a.c.a_2.a(StringCodec.decode("").intern() + sessionPacket.d
                    + StringCodec.decode("").intern() + sessionPacket.e);

            if (sessionPacket.b != e_2.w) {
                e_2.s = false;

                com.igexin.b.a.c.a_2.a(StringCodec.decode("").intern() + e_2.w
                        + StringCodec.decode("").intern() + sessionPacket.b + StringCodec.decode("").intern());

                String previous_x = e_2.x;
                com.igexin.b.a.c.a_2.a(StringCodec.decode("").intern() + e_2.x
                        + StringCodec.decode("").intern() + sessionPacket.d + StringCodec.decode("").intern());

                if (!TextUtils.isEmpty(sessionPacket.d)
                        && !TextUtils.isEmpty(sessionPacket.e)) {
                    com.igexin.push.core.e.e store = com.igexin.push.core.e.e.a();
                    e_2.w = sessionPacket.b;
                    if (TextUtils.isEmpty(e_2.F)) {
                        e_2.F = sessionPacket.e;
                    }
                    e_2.x = sessionPacket.d;
                    store.d();
                } else {
                    com.igexin.push.core.e.e.a().a(sessionPacket.b);
                }

                e_2.N = 0;
            }

            com.igexin.b.a.c.a_2.a(StringCodec.decode("").intern() + e_2.w
                    + StringCodec.decode("").intern() + e_2.x + StringCodec.decode("").intern() + e_2.F);

            l.a();
            i x = l.d();
            d_2.a.a().h_3.a(
                    StringCodec.decode("").intern() + x.b, x, true);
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
