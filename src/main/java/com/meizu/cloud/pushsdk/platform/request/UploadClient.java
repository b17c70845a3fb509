/*
 * A process-wide singleton that builds a fresh platform object for each request and hands it to
 * process(). register uses RegisterPlatform with the app's credentials. The three notification
 * methods differ only in the type, ids and push key they give NotificationPlatform.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.channel.NotificationPlatform;
import com.meizu.cloud.pushsdk.platform.channel.RegisterPlatform;
import com.meizu.cloud.pushsdk.support.thread.pool.ExecutorProvider;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs the platform calls of the app: register with the push server, and clear notifications
 * (all of a package, by ids, by push key).
 */
public class UploadClient {
    private static UploadClient instance;

    private final Context context;
    private final PushRequestFactory requestFactory;
    private final ScheduledExecutorService executor;

    private UploadClient(Context context) {
        this.context = context.getApplicationContext();
        this.requestFactory = new PushRequestFactory(this.context);
        this.executor = ExecutorProvider.getExecutor();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the first caller's context
     * is kept and later contexts are ignored.
     */
    public static synchronized UploadClient getInstance(Context context) {
        if (instance == null) {
            instance = new UploadClient(context);
        }
        return instance;
    }

    public void register(String appId, String appKey, String packageName) {
        // A new platform per call, so concurrent registrations do not share mutable state.
        RegisterPlatform platform = new RegisterPlatform(context, requestFactory, executor);
        platform.setAppId(appId);
        platform.setAppKey(appKey);
        platform.setTargetPackage(packageName);
        platform.process();
    }

    public void clearNotification(String packageName) {
        clear(packageName, 0, null, null);
    }

    /**
     * Sends the clear request of type 1 with the ids and no push key; reportAdPackage sends type 2
     * with the push key and no ids.
     */
    public void reportAdIds(String packageName, int[] ids) {
        clear(packageName, 1, ids, null);
    }

    public void reportAdPackage(String packageName, String pushKey) {
        clear(packageName, 2, null, pushKey);
    }

    private void clear(String packageName, int type, int[] ids, String pushKey) {
        NotificationPlatform platform = new NotificationPlatform(context, executor, true);
        platform.setTargetPackage(packageName);
        platform.setType(type);
        platform.setIds(ids);
        platform.setPushKey(pushKey);
        platform.process();
    }
}
