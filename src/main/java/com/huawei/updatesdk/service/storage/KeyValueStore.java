/*
 * Reads and writes string values in a private preferences file, through the context held by
 * AppContext, so AppContext.init must run before any call.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.AppContext;

/**
 * String values the SDK keeps between runs, in its own preferences file.
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContext.getInstance().getContext().getSharedPreferences("updatesdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
