/*
 * Opens a private preference file of saved command values through PreferenceFile and reads single
 * strings from it; get opens a fresh instance on each call.
 */
package com.vivo.push.util;

import android.content.Context;

/** The values the SDK keeps for its commands. */
public final class CommandValues extends PreferenceFile {
    private CommandValues() {
    }

    public static CommandValues get(Context context) {
        CommandValues values = new CommandValues();
        values.open(context, "com.vivo.push.values");
        return values;
    }

    public final String getValue(String key) {
        return preferences.getString(key, null);
    }
}
