/*
 * AES encryption and decryption of byte arrays with a text key; both public methods share one
 * routine and differ only in cipher mode.
 */
package com.igexin.base.util.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥为文本密钥的 MD5；失败时返回 null
 */
public final class AesCipher {
    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            // MD5 of the UTF-8 key always gives 16 bytes, so AES-128 is used whatever the length
            // of the key text.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            // PKCS5 padding rounds the output up to whole 16-byte blocks: 20 input bytes encrypt
            // to 32, and decrypt needs that full block count back.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
