package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file of the SDK. */
public class b {
    protected SharedPreferences preferences;

    public final void a(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void a() {
        preferences.edit().clear().commit();
    }
}
