/*
 * Lists the results a message handler can hand back to the app: messages as MzPushMessage, plain
 * strings, status objects for switch, register, unregister, tag and alias requests, a switch
 * boolean, the raw intent, and a notification builder. PushManager2 passes one implementation,
 * such as MzPushMessageReceiver, to every handler it builds for an intent.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** What the message handlers hand to the app. */
public interface HandlerCallback {

    /**
     * Overloaded by argument type, so a call with a bare null literal needs a cast to pick one.
     */
    void onMessage(Context context, MzPushMessage message);

    void onMessage(Context context, String message);

    void onMessageReceived(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationMessage(Context context, MzPushMessage message);

    void onPushMessage(Context context, MzPushMessage message);

    void onPushStatus(Context context, PushSwitchStatus status);

    void onRawIntent(Context context, Intent intent);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onSwitchResult(Context context, boolean result);

    void onTextMessage(Context context, String message);

    void onThroughMessage(Context context, String message);

    void onThroughMessageEvent(Context context, String message, String eventJson);

    void updateNotificationBuilder(PushNotificationBuilder builder);
}
