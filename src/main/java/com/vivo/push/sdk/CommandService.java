package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.vivo.push.util.Logger2;

/** The push-service app's second entry: runs the command it is started with, as the receiver does. */
public class CommandService extends Service {
    private static final String TAG = "CommandService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushMessageReceiver.dispatch(this, intent, declaredReceiver(intent.getAction()));
        return START_NOT_STICKY;
    }

    /** The receiver that the app declares for the command's action in its own package, else the plain one. */
    private PushMessageCallback declaredReceiver(String action) {
        if (action != null) {
            Intent query = new Intent(action).setPackage(getPackageName());
            for (ResolveInfo info : getPackageManager().queryBroadcastReceivers(query, 0)) {
                try {
                    Object receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
                    if (receiver instanceof PushMessageCallback) {
                        return (PushMessageCallback) receiver;
                    }
                } catch (ReflectiveOperationException e) {
                    Logger2.error(TAG, "cannot make " + info.activityInfo.name, e);
                }
            }
        }
        return new PushMessageReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
