/*
 * Receives each broadcast and passes it to the process-wide PushManager2, with this receiver as
 * the callback, so the handlers' results come back to the methods below. Every callback except
 * updateNotificationBuilder goes through log, which writes the callback's name and its result as
 * one info line under the receiver's tag. A subclass that overrides a callback replaces that log
 * line unless it calls super.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's message receiver: the push service's intents come here and go to the dispatcher, which
 * hands the results to this receiver's callbacks. Each callback records its result in the SDK log;
 * an app takes the results by overriding them.
 */
public class MzPushMessageReceiver extends BroadcastReceiver implements HandlerCallback {
    private static final String TAG = "MzPushMessageReceiver";

    /**
     * Android calls onReceive on the main thread, so the whole dispatch in handleIntent, callbacks
     * included, runs there and finishes before this method returns.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The dispatcher's true/false answer is dropped, so an intent that no handler takes ends
        // here with no callback; getInstance uses the context only on the first call in the
        // process.
        PushManager2.getInstance(context).handleIntent(intent, this);
    }

    private void log(String callback, Object result) {
        // Concatenation turns a null result into the text null, e.g. onRegisterStatus with a null
        // status logs "onRegisterStatus null".
        DebugLogger.i(TAG, callback + " " + result);
    }

    @Override
    public void onMessage(Context context, MzPushMessage message) {
        log("onMessage", message);
    }

    @Override
    public void onMessage(Context context, String message) {
        log("onMessage", message);
    }

    @Override
    public void onMessageReceived(Context context, MzPushMessage message) {
        log("onMessageReceived", message);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        log("onNotificationArrived", message);
    }

    @Override
    public void onNotificationMessage(Context context, MzPushMessage message) {
        log("onNotificationMessage", message);
    }

    @Override
    public void onPushMessage(Context context, MzPushMessage message) {
        log("onPushMessage", message);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        log("onPushStatus", status);
    }

    @Override
    public void onRawIntent(Context context, Intent intent) {
        // getExtras may be null for an intent with no extras, which then logs as null after the
        // intent's own text.
        log("onRawIntent", intent + " " + intent.getExtras());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        log("onRegisterStatus", status);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        log("onSubAliasStatus", status);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        log("onSubTagsStatus", status);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        log("onUnRegisterStatus", status);
    }

    @Override
    public void onSwitchResult(Context context, boolean result) {
        log("onSwitchResult", result);
    }

    @Override
    public void onTextMessage(Context context, String message) {
        log("onTextMessage", message);
    }

    @Override
    public void onThroughMessage(Context context, String message) {
        log("onThroughMessage", message);
    }

    @Override
    public void onThroughMessageEvent(Context context, String message, String eventJson) {
        log("onThroughMessageEvent", message + " " + eventJson);
    }

    /**
     * The body is empty, so this receiver leaves the builder it is given untouched.
     */
    @Override
    public void updateNotificationBuilder(PushNotificationBuilder builder) {
    }
}
