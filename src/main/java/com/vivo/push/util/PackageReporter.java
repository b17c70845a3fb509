/*
 * Collects the app's package name and version into a params map and hands it to PushManager2 as a
 * ParamsMessage built with 101.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager2;
import com.vivo.push.command.ParamsMessage;

import java.util.HashMap;

/** Answers the push-service app's report command (101) with the app's package name and version. */
public final class PackageReporter {
    private final Context context;

    private PackageReporter(Context context) {
        this.context = context;
    }

    public static PackageReporter getInstance(Context context) {
        // Each call makes a new reporter that holds the application context, so no activity
        // context is retained.
        return new PackageReporter(context.getApplicationContext());
    }

    public void report() {
        HashMap<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("appVersion", AppUtil.getAppVersion(context, context.getPackageName()));
        ParamsMessage message = new ParamsMessage(101L);
        message.setParams(params);
        PushManager2.getInstance().sendCommand(message);
    }
}
