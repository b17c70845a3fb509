/*
 * Reads and writes long values in private SharedPreferences files named by the caller. Each
 * getInstance call makes a new wrapper on the application context; getLong gives 0 for a missing
 * key, and putLong saves asynchronously through apply.
 */
package com.xiaomi.push;

import android.content.Context;

/** Times kept in SharedPreferences, such as the last upload. */
public class TimePreferences {
    private final Context context;

    private TimePreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TimePreferences getInstance(Context context) {
        return new TimePreferences(context);
    }

    public long getLong(String prefs, String key) {
        return this.context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void putLong(String prefs, String key, long value) {
        this.context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
