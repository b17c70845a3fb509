/*
 * Service whose onCreate records its own class for ServiceResolver, starts PushCore, announces the
 * SDK through SdkIdCallback and initializes AssistPushManager, in that order. Each start command's
 * intent goes to PushDispatcher, and its extras, if present, also go to handleBundleCommand.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.getui.gtc.storage.SdkIdCallback;
import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.ServiceResolver;
import com.igexin.push.core.action.PushDispatcher;

/**
 * SDK 的推送服务：创建时启动推送、加载 GTC、打开设备厂商的推送，之后收到的启动命令交给分发器
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // getClass() records the runtime class, which is the subclass if one is declared.
        ServiceResolver.Holder.getInstance().serviceClass = getClass();
        PushCore.Holder.getInstance().start(this);
        // 推送 SDK 作为 GTC 的模块 0 通告自己（有 cid 时广播它），GTC 随之加载它
        new SdkIdCallback(this, PushManager.getInstance().getVersion(this), 0, PushGlobals.appId)
                .onSuccess(PushGlobals.clientId);
        AssistPushManager.getInstance().initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushDispatcher.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            PushDispatcher.handleBundleCommand(intent.getExtras());
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
