/*
 * Bridges broadcasts into a Handler: onReceive matches the intent action against three fixed
 * actions and posts the intent extras as the message object, which the handler's thread then
 * processes in order.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.ui.SafeIntent;

/** Forwards the extras of matching broadcasts to the handler as messages 101 to 103. */
public class UpdateReceiver extends BroadcastReceiver {
    /**
     * Must be non-null; every matched broadcast uses it without a check.
     */
    public Handler handler;

    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        // The action and extras are read through the SafeIntent wrapper rather than the raw
        // intent.
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();

        // The first matching action wins; actions that match none of the three are dropped.
        if (StringCodec._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            // A matched broadcast without extras posts nothing, so the handler never receives a
            // null obj.
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 101;
            msg.obj = bundle;
            handler.sendMessage(msg);
        } else if (StringCodec._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 102;
            msg.obj = bundle;
            handler.sendMessage(msg);
        } else if (StringCodec._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }
}
