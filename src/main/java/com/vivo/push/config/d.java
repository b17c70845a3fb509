package com.vivo.push.config;

import android.content.Context;

/** Gives the app's signer. */
public final class d {
    private static d instance;

    private final SignatureProvider signer;

    private d(Context context) {
        this.signer = new KeyPairSigner(context);
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context.getApplicationContext());
        }
        return instance;
    }

    public final SignatureProvider a() {
        return signer;
    }
}
