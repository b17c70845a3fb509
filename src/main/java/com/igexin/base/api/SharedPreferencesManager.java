/*
 * Wraps one private SharedPreferences file of the app context that InvokeUtil finds. Reads return
 * whatever type is stored, and every write stores a string.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/**
 * 应用的一个 SharedPreferences 文件
 */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(InvokeUtil.findAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public final Object getParam(String key, Object defaultValue) {
        // getAll returns any stored type, so values written by saveParam come back as String,
        // while values stored by other code keep their own type.
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public final void saveParam(String key, Object value) {
        // String.valueOf turns a null value into the text "null" instead of removing the key.
        // apply writes in the background.
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }
}
