package com.getui.gtc.base.http.crypt;

/** Encrypts report requests; see {@link CryptInterceptor}. */
public final class GtRASCryptoInterceptor extends CryptInterceptor {

    public GtRASCryptoInterceptor(String publicKeyConfig, String keyId) {
        super(publicKeyConfig, keyId);
    }
}
