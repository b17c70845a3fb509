/*
 * Every public method reduces to send() with an event name such as "show", "click" or "state_1".
 * send() looks up the push-service package and builds the JSON on the caller's thread. It then
 * schedules the intent on the shared executor after the given delay, and methods without a delay
 * parameter schedule it with no delay. When no push service is installed, the event is only logged
 * and dropped.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.payload.JsonParams;
import com.meizu.cloud.pushsdk.support.thread.pool.ExecutorProvider;

import java.util.concurrent.TimeUnit;

/**
 * Tracking events of push messages (received, shown, clicked, state reports...): each one, a JSON of
 * its kind and the message's ids, goes to the push-service app, after the message's report delay.
 */
public class LogSender {
    private static final String TAG = "LogSender";

    public static void sendDisplayEvent(Context context, String packageName, String deviceId, String taskId,
                                        String seqId, String pushTimestamp, long delayMillis) {
        send(context, "show", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void sendClickEvent(Context context, String packageName, String deviceId, String taskId,
                                      String seqId, String pushTimestamp, long delayMillis) {
        send(context, "click", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /**
     * The four state reports differ only in the fixed event name they pass.
     */
    public static void reportStateOne(Context context, String packageName, String deviceId, String taskId,
                                      String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state_1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStateZero(Context context, String packageName, String deviceId, String taskId,
                                       String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state_0", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStateMinusOne(Context context, String packageName, String deviceId, String taskId,
                                           String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state_-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStateMinusTwo(Context context, String packageName, String deviceId, String taskId,
                                           String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state_-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void sendReceivedEvent(Context context, String packageName, String deviceId, String taskId,
                                         String seqId, String pushTimestamp) {
        send(context, "received", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstall(Context context, String packageName, String deviceId, String taskId,
                                       String seqId, String pushTimestamp) {
        send(context, "ad_install", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdPackageInstalled(Context context, String packageName, String deviceId,
                                                String taskId, String seqId, String pushTimestamp) {
        send(context, "ad_installed", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /**
     * Builds the event name from the code: code 1 gives "state_1", the same name reportStateOne
     * uses, but here seqId and the timestamp are null and there is no delay.
     */
    public static void reportNotificationState(Context context, String packageName, int code, String taskId,
                                               String deviceId) {
        send(context, "state_" + code, packageName, deviceId, taskId, null, null, 0);
    }

    /**
     * The argument order differs from send(): messageId comes first and seqId last. The package is
     * always this app's own, and message id 42 gives the event "cancel_42".
     */
    public static void reportNotificationCancel(Context context, String messageId, String taskId, String deviceId,
                                                String pushTimestamp, String seqId) {
        send(context, "cancel_" + messageId, context.getPackageName(), deviceId, taskId, seqId, pushTimestamp, 0);
    }

    private static void send(final Context context, String event, String packageName, String deviceId,
                             String taskId, String seqId, String pushTimestamp, long delayMillis) {
        // The service is looked up when the event is raised, not when it is delivered, so the
        // delayed intent goes to the service found now.
        final String service = MzSystemUtils.getMzPushServicePackageName(context);
        final String json = new JsonParams().put("event", event).put("packageName", packageName)
                .put("deviceId", deviceId).put("taskId", taskId).put("seqId", seqId)
                .put("pushTimestamp", pushTimestamp).toString();
        // The JSON is built first, so a dropped event still appears in the log.
        if (service == null) {
            DebugLogger.i(TAG, "no push service for " + json);
            return;
        }
        // With a zero or negative delay, the scheduled executor runs the task as soon as a thread
        // is free.
        ExecutorProvider.getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                // The intent is built inside the task, after the delay, and it targets only the
                // service package found above.
                Intent intent = new Intent(StringCodec._se_v1("").intern());
                intent.setPackage(service);
                intent.putExtra(StringCodec._se_v1("").intern(), json);
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    // A refused start is logged and the event is lost; there is no retry.
                    DebugLogger.e(TAG, "event not sent: " + e.getMessage());
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
