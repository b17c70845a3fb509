// Stand-in for the Xiaomi push client com.xiaomi.mipush.sdk.MiPushClient (outside code): the command name the SDK reads; registration, switch-off and accept time go to the Xiaomi push service (a host), so it keeps what it is handed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static volatile String appId;
    public static volatile String appKey;
    public static volatile int[] acceptTime;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void unregisterPush(Context context) {
        appId = null;
        appKey = null;
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        acceptTime = new int[]{startHour, startMin, endHour, endMin};
    }
}
