package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.push.PushManager2;
import com.vivo.push.model.ServiceAppInfo;

/** Finds the push-service app. */
public final class ServiceAppFinder {
    private ServiceAppFinder() {
    }

    /** The push-service app that sent the last command, null when none is known or installed. */
    public static ServiceAppInfo find(Context context) {
        String servicePackage = PushManager2.getInstance().getServicePackage();
        if (servicePackage == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(servicePackage, PackageManager.MATCH_DISABLED_COMPONENTS);
            return new ServiceAppInfo(servicePackage, !info.enabled);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the package has a service to take commands. */
    public static boolean hasCommandService(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
