/*
 * Keeps one binding per action to the push-service app's service and sends Bundles to it as
 * Messenger messages. get() creates and caches a channel on first request, and the constructor
 * starts binding at once. Sends made before onServiceConnected arrives therefore report false, and
 * callers fall back to another route.
 */
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.push.util.Logger2;

import java.util.HashMap;

/** A binding to the push-service app's service for one action; commands go through it while it is bound. */
public final class ServiceChannel implements ServiceConnection {
    /**
     * Channels are never removed from this map, even after a disconnect.
     */
    private static final HashMap<String, ServiceChannel> CHANNELS = new HashMap<>();

    private volatile Messenger messenger;

    private ServiceChannel(Context context, String action) {
        Intent intent = new Intent(action);
        // The service package is read once, when the channel is created; a later change does not
        // reach an existing channel.
        intent.setPackage(PushManager2.getInstance().getServicePackage());
        try {
            // Binding through the application context ties the connection to the process, not to
            // the caller. A bind that throws is only logged and leaves the channel unbound.
            context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Logger2.error("ServiceChannel", "bind failed", e);
        }
    }

    public static synchronized ServiceChannel get(Context context, String action) {
        ServiceChannel channel = CHANNELS.get(action);
        if (channel == null) {
            channel = new ServiceChannel(context, action);
            CHANNELS.put(action, channel);
        }
        return channel;
    }

    /** Whether the push-service app's service is bound. */
    public boolean isBound() {
        return messenger != null;
    }

    public boolean send(Bundle bundle) {
        // Reads the volatile field once, so a disconnect between the check and the send cannot
        // null it mid-call.
        Messenger target = messenger;
        if (target == null) {
            return false;
        }
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            target.send(message);
            return true;
        } catch (RemoteException e) {
            // A failed remote call returns false so the caller can fall back.
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves the channel unbound.
        messenger = service == null ? null : new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        messenger = null;
    }
}
