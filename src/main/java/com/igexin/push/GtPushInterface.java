package com.igexin.push;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** What the push service hands back on bind: GTC asks it to load the push SDK. */
public interface GtPushInterface extends IInterface {
    boolean loadSdk(Bundle bundle) throws RemoteException;
}
