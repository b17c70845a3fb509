package com.igexin.sdk;

import android.content.Context;

/** The push SDK's entry point. */
public class PushManager {
    private static final String SDK_VERSION = "3.3.0.0";
    private static final PushManager INSTANCE = new PushManager();
    /** Read by GTC's AppInfoTask. */
    public static int a_4;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return SDK_VERSION;
    }
}
