/*
 * Encodes a public key's encoded bytes as single-line Base64, and returns null when the key is
 * null.
 */
package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

/** Key text. */
public final class KeyText {
    private KeyText() {
    }

    public static String encode(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
