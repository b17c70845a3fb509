/*
 * Singleton wrapper over one private SharedPreferences file named after this class, reached
 * through the app context held in PushGlobals. A missing key reads as zero or false, and writes
 * use apply, so they go to disk asynchronously.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushGlobals;

/**
 * SDK 的本地属性
 */
public final class FilePropertyStore {
    private static final FilePropertyStore INSTANCE = new FilePropertyStore();

    private FilePropertyStore() {
    }

    public static FilePropertyStore getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so PushGlobals.appContext must be set before any method here runs.
     */
    private static SharedPreferences preferences() {
        return PushGlobals.appContext.getSharedPreferences(FilePropertyStore.class.getName(), Context.MODE_PRIVATE);
    }

    public final long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    /**
     * 没有保存过时取给出的默认值，没有默认值时为 false
     */
    public final boolean getBoolean(String key, boolean... defaultValue) {
        // The varargs parameter lets callers leave out the default, and only its first element is
        // used. For example, getBoolean(k, true) returns true for an unset key, while
        // getBoolean(k) returns false.
        return preferences().getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
    }

    public final void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Only Boolean and Long keep their types. Any other value, including an Integer or null, is
     * stored as String.valueOf text, so null becomes "null".
     */
    public final void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
