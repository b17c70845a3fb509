/*
 * Broadcast receiver that forwards every received intent, unfiltered, to
 * PushIntentHandler.handleIntent and does nothing else.
 */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.feedback.PushIntentHandler;

/**
 * SDK 声明的广播接收者：通知上的点击等由它交给 SDK
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushIntentHandler.handleIntent(intent);
    }
}
