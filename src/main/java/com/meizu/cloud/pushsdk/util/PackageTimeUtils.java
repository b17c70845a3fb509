/*
 * Typed getters and setters over one SharedPreferences file per package, opened through
 * PushPreferences.of on every call. Writes use apply(), so they reach memory at once and disk
 * asynchronously; a read right after a write in the same process sees the new value.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-package values of the push SDK, kept in the package's preference file (see {@link PushPreferences}):
 * message switches, the app token, ad install times, the last text message and the unread count.
 */
public class PackageTimeUtils {
    /**
     * These keys share the file with PushPreferences's push_id and push_id_expire_time, so new
     * keys must not reuse those names.
     */
    private static final String PENDING_RETRY = "pending_retry";
    private static final String SWITCH_NOTIFICATION = "switch_notification_message";
    private static final String SWITCH_THROUGH = "switch_through_message";
    private static final String TOKEN = "app_token";
    private static final String REFRESH_TOKEN = "refresh_app_token";
    private static final String INSTALL_TIME = "ad_install_time";
    private static final String TEXT = "text_message";
    private static final String COUNT = "message_count";
    private static final String ALIAS = "sub_alias";

    private static SharedPreferences of(Context context, String packageName) {
        return PushPreferences.of(context, packageName);
    }

    public static boolean hasPendingRetry(Context context, String packageName) {
        // Stays false until set, so a package with no file has no pending retry.
        return of(context, packageName).getBoolean(PENDING_RETRY, false);
    }

    public static void setPendingRetry(Context context, String packageName, boolean pending) {
        // apply() returns before the disk write, so a crash right after may lose the value.
        of(context, packageName).edit().putBoolean(PENDING_RETRY, pending).apply();
    }

    /** Whether notification messages are on for the package (on unless switched off). */
    public static boolean checkPushEnabled(Context context, String packageName) {
        return of(context, packageName).getBoolean(SWITCH_NOTIFICATION, true);
    }

    /** Whether pass-through messages are on for the package (on unless switched off). */
    public static boolean checkNotifyEnabled(Context context, String packageName) {
        return of(context, packageName).getBoolean(SWITCH_THROUGH, true);
    }

    public static void setNotificationSwitch(Context context, String packageName, boolean on) {
        of(context, packageName).edit().putBoolean(SWITCH_NOTIFICATION, on).apply();
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        of(context, packageName).edit().putBoolean(SWITCH_THROUGH, on).apply();
    }

    public static String getPackageToken(Context context, String packageName) {
        // Gives null when no token has been stored.
        return of(context, packageName).getString(TOKEN, null);
    }

    public static void setPackageToken(Context context, String packageName, String token) {
        // Storing a null token removes the key, so later reads give null again.
        of(context, packageName).edit().putString(TOKEN, token).apply();
    }

    public static boolean shouldRefreshAppToken(Context context, String packageName) {
        // Defaults to true, so a package asks for a token refresh until this is set to false.
        return of(context, packageName).getBoolean(REFRESH_TOKEN, true);
    }

    public static void setShouldRefreshAppToken(Context context, String packageName, boolean refresh) {
        of(context, packageName).edit().putBoolean(REFRESH_TOKEN, refresh).apply();
    }

    public static long getInstallTime(Context context, String packageName) {
        // Gives 0 when no install time has been saved.
        return of(context, packageName).getLong(INSTALL_TIME, 0);
    }

    public static void savePackageTime(Context context, String packageName, long time) {
        of(context, packageName).edit().putLong(INSTALL_TIME, time).apply();
    }

    /**
     * The value comes before the package here, unlike the other setters; swapping the two strings
     * compiles but writes the text into another package's file.
     */
    public static void saveString(Context context, String text, String packageName) {
        of(context, packageName).edit().putString(TEXT, text).apply();
    }

    /**
     * Uses the same value-before-package order as saveString.
     */
    public static void saveInt(Context context, int count, String packageName) {
        of(context, packageName).edit().putInt(COUNT, count).apply();
    }

    /**
     * Only reorders the arguments and stores the count through saveInt, under the same key.
     */
    public static void record(Context context, String packageName, int count) {
        saveInt(context, count, packageName);
    }

    public static void saveSubAlias(Context context, String packageName, String alias) {
        of(context, packageName).edit().putString(ALIAS, alias).apply();
    }
}
