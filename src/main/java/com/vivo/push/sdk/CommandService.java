package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push-service app's second entry: runs the command it is started with, as the receiver does. */
public class CommandService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushMessageReceiver.dispatch(this, intent, new PushMessageReceiver());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
