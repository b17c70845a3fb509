package com.meizu.cloud.pushsdk.util;

import android.content.Context;

/** What the system's own push service can do on this device. */
public class MinSdkChecker {

    /** The system's push service shows and clears notifications itself: only on the vendor's system. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return MzSystemUtils.getFlymeVersion() > 0;
    }

    /** The package reads a forwarded message from its String form: the packages of this SDK's app. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
