/*
 * Handles a PlainPacket as a sign of a live connection: it resets the HeartbeatPolicy backoff,
 * logs, and marks StateTracker CONNECTED. Any other object is ignored, and handlePacket returns
 * true for every input.
 */
package com.igexin.push.core.a.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.channel.HeartbeatPolicy;
import com.igexin.push.core.action.PacketAction;
import com.igexin.push.core.StateTracker;

public final class HeartbeatAction extends PacketAction {
    private static final String TAG = "HeartbeatAction";

    @Override
    public final boolean handlePacket(Object obj) {
        if (obj instanceof com.igexin.push.c.c.PlainPacket) {
            // The backoff is reset before the state changes, so the next reconnect after this
            // point starts again from the initial delay.
            HeartbeatPolicy.Holder.getInstance().reset();
            Object[] objArr = new Object[0];
            PushLog.log(StringCodec.decode("").intern(), objArr);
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
