/*
 * Base service for apps: each start command carrying extras is handed to onReceiveMessage with the
 * application context, then the service stops itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 应用接收推送消息的服务：应用声明它的子类，SDK 把消息与结果交给 onReceiveMessage
 */
public abstract class GTIntentService extends Service {
    public abstract void onReceiveMessage(Context context, Bundle message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onReceiveMessage(getApplicationContext(), intent.getExtras());
        }
        // Stopping by startId stops the service only when this is the latest start request, so a
        // newer pending command isn't cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
