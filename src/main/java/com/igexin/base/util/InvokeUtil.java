/*
 * Looks up the running application's Context through reflection on the framework's
 * ActivityThread.currentApplication static method.
 */
package com.igexin.base.util;

import android.content.Context;

/**
 * 通过反射取得当前应用的 Context
 */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            // Any reflection failure gives null, and so does a null result from
            // currentApplication.
            return null;
        }
    }
}
