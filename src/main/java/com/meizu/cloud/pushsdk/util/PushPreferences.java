package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push account of each package (push id and its expiry, epoch seconds), one preference file
 * per package; {@link PackageTimeUtils} keeps its values in the same file.
 */
public class PushPreferences {
    private static final String PUSH_ID = "push_id";
    private static final String EXPIRE_TIME = "push_id_expire_time";

    static SharedPreferences of(Context context, String packageName) {
        return context.getSharedPreferences("push_" + packageName, Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        return of(context, packageName).getString(PUSH_ID, "");
    }

    public static int getExpireTime(Context context, String packageName) {
        return of(context, packageName).getInt(EXPIRE_TIME, 0);
    }

    public static void putPushId(Context context, String pushId, String packageName) {
        of(context, packageName).edit().putString(PUSH_ID, pushId).apply();
    }

    public static void putExpireTime(Context context, int expireTime, String packageName) {
        of(context, packageName).edit().putInt(EXPIRE_TIME, expireTime).apply();
    }
}
