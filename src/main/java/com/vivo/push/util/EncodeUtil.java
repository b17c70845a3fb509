/*
 * Checks an RSA signature over the SHA-256 hash of the given bytes.
 */
package com.vivo.push.util;

import java.security.PublicKey;
import java.security.Signature;

/** Checks a message signature against the server key. */
public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            Logger2.error("EncodeUtil", "verify failed", e);
            return false;
        }
    }
}
