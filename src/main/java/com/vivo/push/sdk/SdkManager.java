/*
 * Keeps one flag in a private preference file that, once set, makes PushMessageReceiver ignore
 * incoming commands; no method here sets it back.
 */
package com.vivo.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.PushManager2;

/** Whether the SDK's message receiver has been switched off by the push-service app. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private static final String RECEIVER_DISABLED = "receiver_disabled";

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void onReceiverDisabled() {
        preferences().edit().putBoolean(RECEIVER_DISABLED, true).commit();
    }

    public boolean isReceiverDisabled() {
        return preferences().getBoolean(RECEIVER_DISABLED, false);
    }

    /**
     * The file is opened on each call through PushManager2's context, and nothing is cached here.
     */
    private SharedPreferences preferences() {
        return PushManager2.getInstance().getContext().getSharedPreferences("com.vivo.push.sdk", Context.MODE_PRIVATE);
    }
}
