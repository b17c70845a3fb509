/*
 * Handles the server's session packet. When the packet's pushId differs from the stored one, the
 * SDK adopts the server's identifiers and persists them. It then always builds a login packet from
 * the updated globals and sends it, so a login follows every session packet. Returns true for
 * every input.
 */
package com.igexin.push.core.a.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.message.LoginPacket;
import com.igexin.push.message.BaseSessionPacket;
import com.igexin.push.core.action.PacketAction;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.store.ConfigStore;

public final class SessionAction extends PacketAction {
    private static final String TAG = "";

    @Override
    public final boolean handlePacket(Object object) {
        if (object instanceof BaseSessionPacket) {
            BaseSessionPacket sessionPacket = (BaseSessionPacket) object;
            // loginTime is cleared on every session packet, before the identity comparison below.
            PushGlobals.loginTime = 0L;
            PushLog.log(StringCodec.decode("").intern() + sessionPacket.pushId
                    + StringCodec.decode("").intern() + PushGlobals.pushId);
            PushLog.log(StringCodec.decode("").intern() + sessionPacket.registrationId
                    + StringCodec.decode("").intern() + sessionPacket.clientId);

            if (sessionPacket.pushId != PushGlobals.pushId) {
                PushGlobals.sessionSynced = false;

                PushLog.log(StringCodec.decode("").intern() + PushGlobals.pushId
                        + StringCodec.decode("").intern() + sessionPacket.pushId + StringCodec.decode("").intern());

                String previous_x = PushGlobals.registrationId;
                PushLog.log(StringCodec.decode("").intern() + PushGlobals.registrationId
                        + StringCodec.decode("").intern() + sessionPacket.registrationId + StringCodec.decode("").intern());

                // The server ids are adopted only when both the registration id and the client id
                // are non-empty. For example, a local pushId of 0 and a packet with pushId 42 and
                // both ids set give pushId 42 and the packet's registration id, while a client id
                // that already exists is kept.
                if (!TextUtils.isEmpty(sessionPacket.registrationId)
                        && !TextUtils.isEmpty(sessionPacket.clientId)) {
                    ConfigStore store = ConfigStore.getInstance();
                    // pushId and registrationId are assigned separately instead of through
                    // updatePushId, so the registration id is the server's value rather than a
                    // local hash.
                    PushGlobals.pushId = sessionPacket.pushId;
                    if (TextUtils.isEmpty(PushGlobals.clientId)) {
                        PushGlobals.clientId = sessionPacket.clientId;
                    }
                    PushGlobals.registrationId = sessionPacket.registrationId;
                    store.persistIdentity();
                } else {
                    // Without both ids, only the pushId is passed to ConfigStore.setPushId.
                    ConfigStore.getInstance().setPushId(sessionPacket.pushId);
                }

                PushGlobals.retryCount = 0;
            }

            PushLog.log(StringCodec.decode("").intern() + PushGlobals.pushId
                    + StringCodec.decode("").intern() + PushGlobals.registrationId + StringCodec.decode("").intern() + PushGlobals.clientId);

            PushController.init();
            // The packet is built after the updates above, so it carries the new pushId, client id
            // and registration id.
            LoginPacket x = PushController.loginPacket();
            PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                    StringCodec.decode("").intern() + x.clientId, x, true);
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
