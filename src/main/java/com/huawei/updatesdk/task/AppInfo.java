/*
 * Builds and caches one string made of the app's package name, its version name and the device
 * brand, using the shared application context.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.framework.app.context.AppContext;

public final class AppInfo {
    private static String cachedAppInfo = null;

    /**
     * Only a successful build is cached. After a failure null is returned and the next call tries
     * again. Calls are unsynchronised, so concurrent first calls may each build the same value.
     */
    public static String getAppInfo() {
        if (cachedAppInfo != null) {
            return cachedAppInfo;
        }
        Context context = AppContext.getInstance().getContext();
        try {
            String packageName = context.getPackageName();
            // Flags of 0 request basic package info. A NameNotFoundException or any other failure
            // falls to the catch below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Starts as the bare package name so that a null PackageInfo still yields a usable
            // prefix.
            String versionName = packageName;
            if (packageInfo != null) {
                versionName = packageName + packageInfo.versionName;
            }
            String brand = Build.BRAND;
            // Build.BRAND can be empty, in which case a fixed default takes its place.
            if (TextUtils.isEmpty(brand)) {
                brand = StringCodec.decode("").intern();
            }
            cachedAppInfo =
                    versionName + StringCodec.decode("").intern() + brand;
            return cachedAppInfo;
        } catch (Exception exception) {
            String error =
                    StringCodec.decode("").intern() +
                            exception.toString();
            LogUtil.logWarn(
                    StringCodec.decode("").intern(),
                    error);
        }
        return null;
    }
}
