package com.tencent.bugly.proguard;

import android.util.Log;

/** Bugly's error log. */
public final class X {
    /** Logs the error; true when it is handled here, so that the caller prints no stack trace. */
    public static boolean a(Throwable throwable) {
        Log.w("Bugly", throwable);
        return true;
    }
}
