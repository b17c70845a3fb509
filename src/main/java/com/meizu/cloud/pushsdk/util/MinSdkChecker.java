package com.meizu.cloud.pushsdk.util;

/** What the system's own push service can do on this device. */
public class MinSdkChecker {

    /** The system's push service shows and clears notifications itself: only on the vendor's system. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return MzSystemUtils.getFlymeVersion() > 0;
    }
}
