package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** This app's push settings as kept on the device. */
public final class ClientConfigManagerImpl {
    private static final String ENABLE_PUSH = "enable_push";
    private static final String DEBUG = "debug";

    private final SharedPreferences preferences;

    private ClientConfigManagerImpl(Context context) {
        this.preferences = context.getSharedPreferences("com.vivo.push.config", Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context.getApplicationContext());
    }

    public boolean isEnablePush() {
        return preferences.getBoolean(ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return preferences.getBoolean(DEBUG, false);
    }

    /** Keeps the debug state that the service's value 1 turns on, and gives it. */
    public boolean isDebug(int value) {
        preferences.edit().putBoolean(DEBUG, value == 1).commit();
        return isDebug();
    }

    public void clearPush() {
        preferences.edit().clear().commit();
    }

    /** The server's public key for message checks, null when none is kept. */
    public String getPublicKey() {
        return preferences.getString("public_key", null);
    }
}
