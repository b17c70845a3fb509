/*
 * Keeps a 256-bit symmetric key in a KeyStore under a fixed alias, generating it on first use and
 * loading it by alias afterwards. The constructor opens the store, then gets or creates the key
 * and caches it in secretKey. hasKeyAlias reopens the store when it is null. Errors are logged and
 * leave the key null.
 */
package com.vivo.push.config;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.util.Logger2;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SecretKeyStore implements KeyStoreProvider {
    private KeyStore keyStore;
    private SecretKey secretKey;

    public SecretKeyStore() {
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringCodec.decode("").intern());
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
    }

    /**
     * Returns the cached key when set. Otherwise it generates a key if the alias is absent, or
     * reads the existing one, and caches the result, including null from a failed load.
     */
    private SecretKey getOrCreateKey() {
        try {
            if (this.secretKey != null) {
                return this.secretKey;
            }
            SecretKey key;
            if (!hasKeyAlias()) {
                KeyGenerator generator = KeyGenerator.getInstance(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                // purposes 3 = encrypt | decrypt
                generator.init(new KeyGenParameterSpec.Builder(StringCodec.decode("").intern(), 3)
                        .setBlockModes(StringCodec.decode("").intern())
                        .setEncryptionPaddings(StringCodec.decode("").intern())
                        .setKeySize(256).build());
                key = generator.generateKey();
            } else {
                key = loadSecretKey();
            }
            this.secretKey = key;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * An exception here returns false, so getOrCreateKey then generates a key instead of loading
     * one.
     */
    private boolean hasKeyAlias() {
        try {
            if (this.keyStore == null) {
                initKeyStore();
            }
            return this.keyStore.containsAlias(StringCodec.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * A missing entry, or one that is not a secret-key entry, throws here; the exception is logged
     * and null is returned.
     */
    private SecretKey loadSecretKey() {
        try {
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringCodec.decode("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            return null;
        }
    }
}
