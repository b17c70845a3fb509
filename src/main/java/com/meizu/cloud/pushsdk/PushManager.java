package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.request.UploadClient;

/**
 * The app's entry to the push service: register the app, clear its notifications. The register
 * result comes back to the app's message receiver.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        UploadClient.getInstance(context).register(appId, appKey, context.getPackageName());
    }

    public static void clearNotification(Context context) {
        UploadClient.getInstance(context).clearNotification(context.getPackageName());
    }
}
