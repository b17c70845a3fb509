/*
 * Mirrors client, push and registration ids into PreferenceStore under keys produced by
 * StringCodec and reads them back with typed defaults. The default picks the preference accessor:
 * 0L selects getLong, null selects getString. refresh simply reruns sync.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushGlobals;

/**
 * 客户端标识、推送标识与注册标识的另一份保存，数据库丢失时从这里恢复
 */
public final class IdStore {
    private IdStore() {
    }

    public static String getClientId() {
        return (String) PreferenceStore.getValue(PushGlobals.appContext, StringCodec.decode("").intern(), null);
    }

    public static void writeClientId() {
        PreferenceStore.putValue(PushGlobals.appContext, StringCodec.decode("").intern(), PushGlobals.clientId);
    }

    public static long getPushId() {
        // The cast holds because a Long default makes getValue use getLong and return a Long,
        // which gives 0 when the key is absent.
        return (Long) PreferenceStore.getValue(PushGlobals.appContext, StringCodec.decode("").intern(), 0L);
    }

    public static String getRegistrationId() {
        return (String) PreferenceStore.getValue(PushGlobals.appContext, StringCodec.decode("").intern(), null);
    }

    /**
     * 保存当前的推送标识与注册标识
     */
    public static void sync() {
        PreferenceStore.putValue(PushGlobals.appContext, StringCodec.decode("").intern(), PushGlobals.pushId);
        PreferenceStore.putValue(PushGlobals.appContext, StringCodec.decode("").intern(),
                PushGlobals.registrationId);
    }

    public static void refresh() {
        sync();
    }
}
