/*
 * Keeps one signer for the whole process, built on the first request and given back on every later
 * one.
 */
package com.vivo.push.config;

import android.content.Context;

/** Gives the app's signer. */
public final class SignerHolder {
    /**
     * Set once under the class lock; the context of every later call is ignored.
     */
    private static SignerHolder instance;

    private final SignatureProvider signer;

    private SignerHolder(Context context) {
        this.signer = new KeyPairSigner(context);
    }

    public static synchronized SignerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SignerHolder(context.getApplicationContext());
        }
        return instance;
    }

    public final SignatureProvider getSigner() {
        return signer;
    }
}
