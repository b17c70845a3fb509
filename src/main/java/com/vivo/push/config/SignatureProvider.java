package com.vivo.push.config;

import java.security.PublicKey;

/** Signs the app's outgoing values and checks signatures. */
public interface SignatureProvider {
    String sign(String text);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
