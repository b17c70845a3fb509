/*
 * Prepares signed, encrypted HTTP traffic. A 16-byte session key is drawn from SecureRandom once
 * per class load and sent Base64-encoded. SHA-256 signs text followed by data, and a second
 * SHA-256 shortens header bytes to a 16-byte AES key. encrypt and decrypt use AES-CBC with the IV
 * carried as the first 16 bytes. Failures return null.
 */
package com.igexin.push.check;

import android.util.Base64;

import com.igexin.base.util.StringUtil;
import com.igexin.push.core.PushGlobals;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP 请求的签名与加密：请求头带设备标识、会话密钥、时间与签名，包体用会话密钥加密
 */
public final class RequestSigner {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SESSION_KEY = new byte[16];

    static {
        // The static initializer runs once per class load, so one key serves every request in the
        // process.
        RANDOM.nextBytes(SESSION_KEY);
    }

    private RequestSigner() {
    }

    /**
     * 设备标识
     */
    public static byte[] deviceId() {
        // A null clientId becomes the text "null", and the bytes use the platform default charset.
        return String.valueOf(PushGlobals.clientId).getBytes();
    }

    /**
     * 请求头里的会话密钥
     */
    public static String sessionKeyHeader() {
        // 16 key bytes encode to 24 characters without line breaks.
        return Base64.encodeToString(SESSION_KEY, Base64.NO_WRAP);
    }

    /**
     * 文本与数据的 SHA-256 签名（十六进制）
     */
    public static String sign(String text, byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes("UTF-8"));
            // digest(data) adds data after the text before finishing, giving 64 hex characters.
            return StringUtil.bytesToHexString(digest.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 由请求头的值得到 AES 密钥
     */
    public static byte[] deriveKey(byte[] headerValue) {
        try {
            // Keeping the first 16 of the 32 digest bytes gives an AES-128 key.
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(headerValue), 16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES 加密，随机向量放在密文之前
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // Output is the IV followed by the ciphertext: 20 input bytes give 16 + 32 = 48.
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Input shorter than 16 bytes fails when the IV is built, so null is returned; a wrong
            // key or bad padding also ends in null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }
}
