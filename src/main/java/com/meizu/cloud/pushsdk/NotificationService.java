package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Takes back a message whose display was put off (a timed display, a screen-on wait) and hands it
 * to the app's message receiver for the intent's action, as the push service would.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String receiver = MzSystemUtils.findReceiver(this, intent.getAction(), getPackageName());
            if (TextUtils.isEmpty(receiver)) {
                DebugLogger.e("NotificationService", "no receiver for " + intent);
            } else {
                intent.setClassName(getPackageName(), receiver);
                sendBroadcast(intent);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
