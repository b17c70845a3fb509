/*
 * Signs strings with a private key held in a KeyStore under a fixed alias, and checks signatures
 * against a given public key. The constructor opens the key store and creates the key pair when
 * the alias is missing. The key store, the certificate subject and both cached keys are static, so
 * every instance shares them. sign and getPublicKey2 load their key lazily, generate the pair
 * first when the alias is absent, and cache the key after the first success. Caught failures are
 * logged and reported as null or false instead of being thrown.
 */
package com.vivo.push.config;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.util.Logger2;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyPairSigner implements SignatureProvider {
    /**
     * Shared by all instances once set; from then on loadPrivateKey returns it without reading the
     * key store again.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    /**
     * Set by initKeyStore, which also sets sSubject; hasAlias calls initKeyStore again whenever
     * this is null.
     */
    private static KeyStore sKeyStore;
    private static X500Principal sSubject;
    private Context mContext;

    /**
     * initKeyStore has to run before createKeyPair, because createKeyPair reads sSubject and
     * hasAlias reads sKeyStore. The context is kept so keys can be loaded later.
     */
    public KeyPairSigner(Context context) {
        this.mContext = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
    }

    /**
     * Generates a pair only when the context is non-null and the alias is not yet in the store;
     * both skip cases just log. The returned pair is discarded, and later loads read the key back
     * from the store by alias.
     */
    private static void createKeyPair(Context context) {
        String intern = StringCodec.decode("").intern();
        String intern2 = StringCodec.decode("").intern();
        try {
            if (context == null) {
                Logger2.debug(intern2, "");
            } else if (!hasAlias(intern)) {
                Calendar instance = Calendar.getInstance();
                Calendar instance2 = Calendar.getInstance();
                // certificate valid for 999 years
                instance2.add(1, 999);
                // The spec ties together the alias, the subject built by initKeyStore, a fixed
                // serial number and the validity window from now to 999 years ahead.
                KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(intern).setSubject(sSubject).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(instance.getTime()).setEndDate(instance2.getTime()).build();
                KeyPairGenerator instance3 = KeyPairGenerator.getInstance(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                instance3.initialize(build);
                instance3.generateKeyPair();
            } else {
                Logger2.debug(intern2, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(intern2, StringCodec.decode("").intern() + e.getMessage());
        }
    }

    /**
     * Returns the cached key when set. Otherwise, with a non-null context, it makes sure the pair
     * exists, reads the alias entry and caches that entry's private key. A null context, an entry
     * that is not a private-key entry, or any exception gives null.
     */
    private static PrivateKey loadPrivateKey(Context context) {
        String intern = StringCodec.decode("").intern();
        String intern2 = StringCodec.decode("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                Logger2.debug(intern2, StringCodec.decode("").intern());
                return null;
            }
            if (!hasAlias(intern)) {
                createKeyPair(context);
            }
            // A null protection parameter reads the entry without a password.
            KeyStore.Entry entry = sKeyStore.getEntry(intern, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(intern2, StringCodec.decode("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * load(null) initializes the store without an input stream; the subject built here is used
     * later by createKeyPair's spec.
     */
    private static void initKeyStore() {
        try {
            sKeyStore = KeyStore.getInstance(StringCodec.decode("").intern());
            sKeyStore.load(null);
            sSubject = new X500Principal(StringCodec.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
    }

    /**
     * A null or empty alias gives false without touching the store. Any exception also gives
     * false, which callers take as a reason to create the pair.
     */
    private static boolean hasAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            if (sKeyStore == null) {
                initKeyStore();
            }
            return sKeyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the Base64 signature of the content's bytes. Null or empty content, a missing
     * private key, or any failure returns null.
     */
    @Override
    public final String sign(String content) {
        String tag = StringCodec.decode("").intern();
        try {
            // loadPrivateKey runs twice, but once the first call succeeds the second returns the
            // cached key.
            if (!TextUtils.isEmpty(content) && loadPrivateKey(this.mContext) != null) {
                byte[] bytes = content.getBytes(StringCodec.decode("").intern());
                PrivateKey privateKey = loadPrivateKey(this.mContext);
                Signature signer = Signature.getInstance(StringCodec.decode("").intern());
                signer.initSign(privateKey);
                signer.update(bytes);
                // NO_WRAP keeps the Base64 text on one line, with no inserted line breaks.
                String encodeToString = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
                StringBuilder sb = new StringBuilder();
                // The debug line pairs the content's hash code with the signature, not the content
                // itself.
                sb.append(content.hashCode());
                sb.append(StringCodec.decode("").intern());
                sb.append(encodeToString);
                Logger2.debug(tag, sb.toString());
                return encodeToString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(tag, StringCodec.decode("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Follows loadPrivateKey but takes the public key from the entry's certificate and caches it
     * separately. It uses the stored context and relies on createKeyPair to skip generation when
     * that context is null.
     */
    @Override
    public final PublicKey getPublicKey2() {
        String intern = StringCodec.decode("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            if (!hasAlias(intern)) {
                createKeyPair(this.mContext);
            }
            KeyStore.Entry entry = sKeyStore.getEntry(intern, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Checks signature bArr2 over the data bArr with publicKey2 only; the stored keys are not
     * used. Any exception returns false.
     */
    @Override
    public final boolean verify(byte[] bArr, PublicKey publicKey2, byte[] bArr2) {
        try {
            Signature instance = Signature.getInstance(StringCodec.decode("").intern());
            instance.initVerify(publicKey2);
            instance.update(bArr);
            return instance.verify(bArr2);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            return false;
        }
    }
}
