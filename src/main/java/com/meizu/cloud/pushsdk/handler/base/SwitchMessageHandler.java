/*
 * Handles intents that report whether push is switched on, turning them into a Boolean for the
 * handler callback's onSwitchResult(). matches() accepts one action outright, or a second action
 * only when a certain extra is empty. TextMessageHandler tells the two apart by requiring that
 * same extra to be non-empty. parseSwitch() reads three extras, logs them, and gives false only in
 * one combination; otherwise it writes to PackageTimeUtils and gives true.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

public class SwitchMessageHandler extends BaseMessageHandler {
    public SwitchMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getFlag() {
        // Flag 32 sets this handler apart from the others, which return 2, 8 and 16.
        return 32;
    }

    public void dispatchSwitch(Boolean message, ActionCallback callback) {
        if (getHandler() != null) {
            // The Boolean from parseSwitch() is unboxed here and passed on as a primitive.
            getHandler().onSwitchResult(getContext(), message.booleanValue());
        }
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        dispatchSwitch((Boolean)message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String action = intent.getAction();
        String uploadPackage = null;
        // Any action other than the first key must be the second key, or the intent is rejected.
        if (!StringCodec._se_v1("").intern().equals(action)) {
            String sourceAction = intent.getAction();
            if(!StringCodec._se_v1("").intern().equals(sourceAction)) {
                return false;
            }
            uploadPackage = intent.getStringExtra(StringCodec._se_v1("").intern());
            // A non-empty value in this extra makes the intent a text message, so it is left for
            // TextMessageHandler.
            if(!TextUtils.isEmpty(uploadPackage)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseSwitch(intent);
    }

    public Boolean parseSwitch(Intent intent) {
        boolean smsSwitch = intent.getBooleanExtra(StringCodec._se_v1("").intern(), false);
        String pushSwitch = intent.getStringExtra(StringCodec._se_v1("").intern());
        String pushTime = intent.getStringExtra(StringCodec._se_v1("").intern());
        // The three values are only joined into a log line; the decision below reads them
        // directly.
        String messageData = StringCodec._se_v1("").intern() + smsSwitch + StringCodec._se_v1("").intern() + pushSwitch + StringCodec._se_v1("").intern() + pushTime;
        DebugLogger.i(StringCodec._se_v1("").intern(), messageData);
        // False needs all three conditions: for example, pushSwitch "x", smsSwitch false and
        // pushTime null gives false. Changing any one of them, say smsSwitch true, gives true.
        if(!TextUtils.isEmpty(pushSwitch) && !smsSwitch && TextUtils.isEmpty(pushTime)) {
            return Boolean.valueOf(false);
        }
        // PackageTimeUtils is written to only on the true path, keyed by this app's own package
        // name.
        PackageTimeUtils.saveString(getContext(), "", getContext().getPackageName());
        return Boolean.valueOf(true);
    }
}
