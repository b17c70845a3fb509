/*
 * Looks up another installed app's version name and label through the PackageManager, giving null
 * when the package is not installed. It also rebuilds the server's RSA public key from the stored
 * text.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.push.cache.ClientConfigManagerImpl;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Facts about an installed app, and the server key for message checks. */
public final class AppUtil {
    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    public static String getAppVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The key text is Base64 without line breaks over an X.509 key encoding. The result is null
     * when nothing is stored, and any decoding or key error is logged and also gives null.
     */
    public static PublicKey getPublicKey(Context context) {
        String key = ClientConfigManagerImpl.getInstance(context).getPublicKey();
        if (key == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
        } catch (Exception e) {
            Logger2.error(TAG, "bad public key", e);
            return null;
        }
    }
}
