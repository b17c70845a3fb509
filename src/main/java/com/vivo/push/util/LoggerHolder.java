package com.vivo.push.util;

import com.vivo.push.PushManager2;

/** The values the push-service app asks the SDK to keep (command 2016). */
public final class LoggerHolder extends PreferenceFile {
    private static final LoggerHolder INSTANCE = new LoggerHolder();

    private LoggerHolder() {
    }

    public static LoggerHolder getInstance() {
        INSTANCE.open(PushManager2.getInstance().getContext(), "com.vivo.push.status");
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
