/*
 * Holds two helpers for the upgrade flow. One classifies the active network as 0 none, 1 Wi-Fi or
 * 2 any other connected type, the values the network listener compares. The other checks the
 * downloaded APK's MD5 and then opens it in the package installer through ApkProvider's content
 * URI.
 */
package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.bugly.proguard.ca;

import java.io.File;

public class a {
    /** The network: 0 none, 1 Wi-Fi, 2 mobile data. */
    public static int a(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi maps to 2, so the listener treats it as mobile
        // data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Starts the package installer on the APK when its MD5 is the expected one. */
    public static boolean a(Context context, File apk, String md5) {
        // The digest helper returns upper-case hex or null, so the case-insensitive compare
        // accepts a lower-case expected value and a failed digest fails the check.
        if (context == null || apk == null || md5 == null || !md5.equalsIgnoreCase(ca.a(apk, "MD5"))) {
            return false;
        }
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ApkProvider.a(context, apk), ApkProvider.TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
        return true;
    }
}
