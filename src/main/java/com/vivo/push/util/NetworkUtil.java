/*
 * Looks up the active network through the connectivity system service.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the service is unavailable and when the platform reports no
        // active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
