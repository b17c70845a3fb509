/*
 * Wraps one private SharedPreferences file, which subclasses write through the preferences field.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file of the SDK. */
public class PreferenceFile {
    protected SharedPreferences preferences;

    /**
     * Must run before clear or any subclass write, because preferences stays null until then.
     */
    public final void open(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void clear() {
        preferences.edit().clear().commit();
    }
}
