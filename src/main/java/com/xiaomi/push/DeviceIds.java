/*
 * Reads the Android ID from secure settings, and returns an empty string rather than null when
 * none is set.
 */
package com.xiaomi.push;

import android.content.Context;
import android.provider.Settings;

/** The device id that reports carry. */
public class DeviceIds {
    public static String get(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
