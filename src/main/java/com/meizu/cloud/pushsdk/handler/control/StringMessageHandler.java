/*
 * Delivers a plain string message from an intent to the app's callback handler. matches accepts
 * only a fixed action sent from a fixed source package. parseMessage reads the string from a
 * single extra, and showNotification passes it to the handler's onMessage.
 */
package com.meizu.cloud.pushsdk.handler.control;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.ActionCallback;

public class StringMessageHandler extends BaseMessageHandler {

    public StringMessageHandler(Context context,
                                HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 16384;
    }

    public void handleString(String messageString, ActionCallback callback) {
        // Skipped when no callback handler is set. It is also skipped when the extra was absent,
        // because getStringExtra returns null in that case.
        if (this.getHandler() != null) {
            if (messageString == null) {
                return;
            }
            this.getHandler().onMessage(getContext(), messageString);
        }
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        handleString((String) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the sending package must equal fixed names; otherwise the intent is
        // left for other handlers.
        if (StringCodec._se_v1("").intern().equals(action)) {
            String sourcePackage = getSourcePackage(intent);
            return StringCodec._se_v1("").intern().equals(sourcePackage);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    public String parseString(Intent intent) {
        // Returns null when the intent has no such extra, and handleString then ignores it.
        return intent.getStringExtra(StringCodec._se_v1("").intern());
    }
}
