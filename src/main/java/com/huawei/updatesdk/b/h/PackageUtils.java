package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package checks.
 */
public final class PackageUtils {
    /** @return the package name when that package is installed, else "" */
    public static String getInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
