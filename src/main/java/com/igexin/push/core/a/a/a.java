package com.igexin.push.core.a.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.channel.HeartbeatPolicy;
import com.igexin.push.core.action.a_2;
import com.igexin.push.core.StateTracker;

public final class a extends a_2 {
    private static final String b_3 = "HeartbeatAction";

    @Override
    public final boolean a(Object obj) {
        if (obj instanceof com.igexin.push.c.c.f) {
            HeartbeatPolicy.Holder.getInstance().reset();
            Object[] objArr = new Object[0];
            com.igexin.b.a.log.a_2.a(StringCodec.decode("").intern(), objArr);
            StateTracker.getInstance().setState(StateTracker.State.CONNECTED);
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
