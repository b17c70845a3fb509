/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding under a fixed key; any
 * failure, including bad padding on decrypt, gives null.
 */
package com.getui.gtc.util.cipher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fixed-key AES for GTC's own files; null on failure.
 */
public final class DataCipher {

    /**
     * Sixteen ASCII bytes, so the cipher is AES-128.
     */
    private static final byte[] KEY = "gtc-data-cipher!".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The same bytes serve as both key and IV, so decrypt only undoes what encrypt made
            // with this class.
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
            return cipher.doFinal(data);
        } catch (Throwable t) {
            return null;
        }
    }
}
