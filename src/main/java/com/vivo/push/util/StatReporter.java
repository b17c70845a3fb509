/*
 * Sends report commands to PushManager2 by wrapping a params map in a ParamsMessage built from the
 * event id.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.PushManager2;
import com.vivo.push.command.ParamsMessage;

import java.util.HashMap;

/** Sends event reports to the push-service app. */
public final class StatReporter {
    private StatReporter() {
    }

    public static void reportEvent(long eventId, HashMap<String, String> params) {
        ParamsMessage message = new ParamsMessage(eventId);
        message.setParams(params);
        PushManager2.getInstance().sendCommand(message);
    }

    /**
     * The status code becomes the event id and the message id is sent as a string, so messageId 42
     * goes as "42". An empty or missing app version is left out of the params.
     */
    public static void reportStatus(Context context, long messageId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("messageId", String.valueOf(messageId));
        String appVersion = AppUtil.getAppVersion(context, context.getPackageName());
        if (!TextUtils.isEmpty(appVersion)) {
            params.put("appVersion", appVersion);
        }
        reportEvent(code, params);
    }
}
