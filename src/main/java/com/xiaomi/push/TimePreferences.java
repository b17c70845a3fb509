package com.xiaomi.push;

import android.content.Context;

/** Times kept in SharedPreferences, such as the last upload. */
public class TimePreferences {
    private final Context a;

    private TimePreferences(Context context) {
        this.a = context.getApplicationContext();
    }

    public static TimePreferences a(Context context) {
        return new TimePreferences(context);
    }

    public long a(String prefs, String key) {
        return this.a.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String prefs, String key, long value) {
        this.a.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
