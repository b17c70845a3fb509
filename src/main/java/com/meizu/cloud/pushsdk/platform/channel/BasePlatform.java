/*
 * Subclasses fill in the abstract hooks, and process() chooses which hooks run and on which
 * thread. The hooks read the app id, key and target package, so set them before process();
 * execute() may read them later on the executor thread.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;

/**
 * One platform call. {@link #process()} answers at once when the call lacks what it needs; where the
 * system's push service can do the work it is sent there; otherwise the call runs on the executor
 * and its status is handled.
 */
public abstract class BasePlatform {
    protected Context context;
    protected String appId;
    protected String appKey;
    protected String targetPackage;
    protected PushRequestFactory requestFactory;
    protected ScheduledExecutorService executorService;
    /**
     * The push-service path is taken only when this field and optionEnabled are both true;
     * otherwise the call runs on the executor.
     */
    protected boolean minSdkSupported;
    protected boolean optionEnabled;

    public BasePlatform(Context context, String appId, String appKey, PushRequestFactory requestFactory,
                        ScheduledExecutorService executorService) {
        // Holds the application context so the platform can outlive the caller's component.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.requestFactory = requestFactory;
        this.executorService = executorService;
    }

    public abstract void handleStatus(BasicPushStatus status);

    public abstract boolean isReady();

    public abstract BasicPushStatus createStatus();

    public abstract Intent createIntent();

    public abstract BasicPushStatus execute();

    public abstract BasicPushStatus createFallbackStatus();

    public abstract int getPlatformCode();

    /**
     * The null default makes process() send the single intent from createIntent() instead.
     */
    public Intent[] createIntents() {
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void process() {
        // A call that is not ready reports on the caller's own thread and never touches the
        // executor or the push service.
        if (!isReady()) {
            handleStatus(createStatus());
            return;
        }
        if (minSdkSupported && optionEnabled) {
            Intent[] intents = createIntents();
            for (Intent intent : intents != null ? intents : new Intent[]{createIntent()}) {
                sendToPushService(intent);
            }
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                BasicPushStatus status = execute();
                // Runs on an executor thread, so handleStatus is called there; a null from
                // execute() is replaced by the fallback status.
                handleStatus(status != null ? status : createFallbackStatus());
            }
        });
    }

    private void sendToPushService(Intent intent) {
        // Skips null intents, such as a null entry from createIntents() or a null from
        // createIntent().
        if (intent == null) {
            return;
        }
        intent.setAction(StringCodec._se_v1("").intern());
        intent.setPackage(MzSystemUtils.getMzPushServicePackageName(context));
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e("BasePlatform", "push service not started: " + e.getMessage());
        }
    }
}
