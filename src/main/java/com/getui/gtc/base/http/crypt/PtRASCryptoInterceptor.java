package com.getui.gtc.base.http.crypt;

/** Encrypts client-id requests; see {@link CryptInterceptor}. */
public final class PtRASCryptoInterceptor extends CryptInterceptor {

    public PtRASCryptoInterceptor(String publicKeyConfig, String keyId) {
        super(publicKeyConfig, keyId);
    }
}
