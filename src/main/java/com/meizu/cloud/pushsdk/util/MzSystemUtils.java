/*
 * Static helpers that query system services and the package manager on every call, with no
 * caching. Missing data comes back as an empty or zero value instead of an exception: "" for the
 * network type, null for the version name, 0 for the version code and null for the service
 * package. isOverseas relies on getFlymeVersion, so both depend on the same build-string match.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * System and package queries used across the push SDK.
 */
public class MzSystemUtils {

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir gives null when shared storage is unavailable, and the internal
        // files dir is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns "" when there is no manager, no active network, or a network that is not
        // connected; otherwise it returns the type name, e.g. "WIFI".
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        // Gives e.g. "en_US": the language and country joined by an underscore.
        return Locale.getDefault().toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? null : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /** Class name of the package's receiver for the action, or "" when it has none. */
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            return "";
        }
        // Only the first matching receiver is returned when the package declares several.
        return receivers.get(0).activityInfo.name;
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Exact match only: a secondary process named with a suffix after the package
                // name, e.g. "pkg:remote", does not count.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Broadcasts the intent with the action to the package's receiver for it. */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // This changes the caller's intent: its action and target are overwritten.
        intent.setAction(action);
        String receiver = findReceiver(context, action, packageName);
        if (TextUtils.isEmpty(receiver)) {
            intent.setPackage(packageName);
        } else {
            // Uses an explicit component when a receiver resolves; otherwise the broadcast is only
            // limited to the package.
            intent.setClassName(packageName, receiver);
        }
        context.sendBroadcast(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isInteractive(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isBrandMeizu(Context context) {
        // Ignores the context and compares Build.BRAND with the literal, ignoring case.
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /** On the vendor's system outside China, where the SDK talks to the overseas servers. */
    public static boolean isOverseas() {
        // Uses the default locale's country, not the network or SIM: on the vendor's build, locale
        // en_US gives true and zh_CN gives false.
        return getFlymeVersion() > 0 && !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Package of the installed push-service app (the one answering the push-service action), or null. */
    public static String getMzPushServicePackageName(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(StringCodec._se_v1("").intern()), 0);
        // The first resolved service wins when several packages answer the action.
        return services == null || services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }

    /** Major version of the vendor's system build, 0 on other systems. */
    public static int getFlymeVersion() {
        // The pattern is the word in any case, then any non-digits, then the major number. A
        // display string with the word followed by " 9.2.0" yields 9, and a null display becomes
        // "null" and yields 0.
        Matcher matcher = Pattern.compile("(?i)flyme\\D*(\\d+)").matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
