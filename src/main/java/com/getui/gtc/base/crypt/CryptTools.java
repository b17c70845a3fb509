/*
 * Thin helpers over the Java Cryptography Architecture for keys, digests, encryption, decryption
 * and public-key parsing. Each call looks up a fresh KeyGenerator, MessageDigest, Cipher or
 * KeyFactory by the name given, so an unknown name surfaces as a GeneralSecurityException from
 * that call.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCA wrappers; the algorithm is always given by the caller.
 */
public final class CryptTools {

    /**
     * bits is the key size; for example, 128 for AES gives a 16-byte key.
     */
    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(bits);
        return generator.generateKey();
    }

    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    public static byte[] digest(String algorithm, byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static byte[] encrypt(String algorithm, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        // A null iv initialises the cipher with the key alone; a non-null one is passed for modes
        // such as CBC that take it.
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String algorithm, PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String algorithm, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        // Unlike encrypt, the iv is passed on as given, with no null branch.
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    /**
     * The text is Base64 of an X.509 public-key encoding; it is decoded first, then the factory
     * for the given algorithm, such as RSA, builds the key.
     */
    public static PublicKey parsePublicKey(String algorithm, String base64X509) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(base64X509, Base64.NO_WRAP);
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }
}
