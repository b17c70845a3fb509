/*
 * Binder callback that receives the client id through onSuccess or a failure message through
 * onFailure; Stub acts as its own binder by returning itself.
 */
package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the client id from {@code DeviceIdManager.registerCallback}.
 */
public interface GtcIdCallback extends IInterface {

    void onSuccess(String id) throws RemoteException;

    void onFailure(String msg) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
