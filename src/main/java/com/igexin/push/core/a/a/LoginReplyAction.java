/*
 * Handles a login reply. Only a LoginResult with result 1 sets PushGlobals.loggedIn and calls
 * PushStateManager.startPush. Any other result, or any other object, is ignored, and true is
 * returned in every case.
 */
package com.igexin.push.core.a.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.message.LoginResult;
import com.igexin.push.core.action.PacketAction;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.push.config.PushConfig;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushGlobals;

public final class LoginReplyAction extends PacketAction {
    private static final String TAG = PushConfig.LOG_TAG + StringCodec.decode("").intern();

    @Override
    public final boolean handlePacket(Object obj) {
        if (obj instanceof LoginResult) {
            LoginResult loginResult = (LoginResult) obj;
            boolean isSet = loginResult.result == 1;
            if (isSet) {
                PushLog.log(TAG + StringCodec.decode("").intern());
                FileLogger.getInstance().write(StringCodec.decode("").intern()
                        + PushGlobals.clientId);
                // loggedIn is set to true before startPush is called.
                PushGlobals.loggedIn = true;
                PushStateManager.startPush();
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
