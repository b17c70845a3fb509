package com.vivo.push.util;

import android.content.Context;

/** The values the SDK keeps for its commands. */
public final class a extends b {
    private a() {
    }

    public static a a(Context context) {
        a values = new a();
        values.a(context, "com.vivo.push.values");
        return values;
    }

    public final String a(String key) {
        return preferences.getString(key, null);
    }
}
