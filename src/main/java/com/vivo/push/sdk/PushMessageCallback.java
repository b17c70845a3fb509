package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app hears from the push SDK. */
public interface PushMessageCallback {
    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onListResult(Context context, int code, List<String> names, List<String> tags, String requestId);
}
