/*
 * Handles a ResultReply. The result is always logged, and only result 0 forces PushCore creation
 * and asks PushStateManager to reconnect. Any other result causes no action, and true is returned
 * for every input.
 */
package com.igexin.push.core.a.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.message.ResultReply;
import com.igexin.push.core.action.PacketAction;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushController;

public final class ReplyAction extends PacketAction {
    private static final String TAG = "";

    @Override
    public final boolean handlePacket(Object obj) {
        if (obj instanceof ResultReply) {
            ResultReply replyPayload = (ResultReply) obj;
            boolean b = replyPayload.result == 0;
            StringBuilder sb = new StringBuilder(StringCodec.decode("").intern());
            sb.append(replyPayload.result);
            PushLog.log(sb.toString());
            if (b) {
                Object[] objArr = new Object[0];
                PushLog.log(StringCodec.decode("").intern(), objArr);
                PushController.init();
                PushStateManager.reconnect();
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
