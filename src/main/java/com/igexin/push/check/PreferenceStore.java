/*
 * Reads and writes one private SharedPreferences file whose name comes from StringCodec. The
 * runtime type of the default or stored value selects the typed accessor: Integer, Boolean and
 * Long map directly, and anything else is handled as a String.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringCodec;

/**
 * SDK 的偏好设置，值按默认值的类型读写
 */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(StringCodec.decode("").intern(), Context.MODE_PRIVATE);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = preferences(context);
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // A non-null default of another type, such as a Float, reaches this cast and throws
        // ClassCastException.
        return prefs.getString(key, (String) defaultValue);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as text, so 1.5f becomes "1.5"; SharedPreferences treats a
            // null string as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        editor.apply();
    }

    /**
     * 推送服务的类名要保存到文件：偏好设置里没有关掉
     */
    public static boolean shouldPersist(Context context) {
        // The TRUE default keeps persisting on until the preference is stored as false.
        return (Boolean) getValue(context, StringCodec.decode("").intern(), Boolean.TRUE);
    }
}
