/*
 * Creates, stores and recovers a 128-bit symmetric key for file data, and converts between bytes
 * and hex text. generateAndStoreKey makes the key, keeps the raw bytes in PushGlobals.fileKey,
 * encrypts them through SecurityHelper and writes the hex result to PreferenceStore. loadStoredKey
 * goes the other way: it reads that hex, turns it into bytes and decrypts them with
 * PushGlobals.keyEncryptionKey. Both methods share PushGlobals.fileKey as a cache, so once either
 * has run, loadStoredKey returns the cached bytes without reading storage.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.util.crypto.AesCipher;
import com.igexin.push.core.PushGlobals;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtils {
    public static final String EMPTY_STRING = "";
    private static final String DEFAULT_VALUE = "";

    /**
     * The result is the character's position in a lookup string, and the hex parsers use it as a
     * 4-bit nibble, so the order of that string decides each digit's value.
     */
    private static byte hexCharToByte(char c) {
        String hexChars = StringCodec._se_v1("").intern();
        int index = hexChars.indexOf(c);
        return (byte) index;
    }

    private static String generateAesKeyHex() throws NoSuchAlgorithmException {
        String algName = StringCodec._se_v1("").intern();
        KeyGenerator keyGenerator = KeyGenerator.getInstance(algName);
        keyGenerator.init(128);
        SecretKey key = keyGenerator.generateKey();
        byte[] encoded = key.getEncoded();
        return toHexString(encoded);
    }

    /**
     * Each byte is masked with 0xff so negative bytes print as two positive digits, e.g. (byte)-1
     * becomes 255 and then "ff". A one-digit result such as 0x0a gives "a", so a '0' is put in
     * front to make "0a". The output is lowercase, and null or empty input returns null rather
     * than an empty string.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(DEFAULT_VALUE);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int val = bytes[i] & 0xff;
            String hex = Integer.toHexString(val);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    // Cuts off a trailing partial 16-byte block.
    private static void truncateToBlock(RandomAccessFile raf) throws IOException {
        // Example: a 37-byte file has remainder 5 and is cut to 32 bytes, while a 32-byte or empty
        // file has remainder 0 and is left as is.
        int aesBlockSize = 16;
        long fileLen = raf.length();
        long remainder = (int) (fileLen % aesBlockSize);
        if (remainder < aesBlockSize && remainder > 0) {
            raf.setLength(raf.length() - remainder);
        }
    }

    private static byte[] rsaEncrypt(String input)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String pubKeyBase64 = StringCodec._se_v1("").intern();
        byte[] keyBytes = Base64.decode(pubKeyBase64, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringCodec._se_v1("").intern());
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(StringCodec._se_v1("").intern());
        // Mode 1 is Cipher.ENCRYPT_MODE, so the public key encrypts the input's bytes and the raw
        // ciphertext is returned.
        cipher.init(1, publicKey);
        byte[] inputBytes = input.getBytes(StringCodec._se_v1("").intern());
        byte[] encrypted = cipher.doFinal(inputBytes);
        toHexString(encrypted);
        return encrypted;
    }

    /**
     * The cast throws ClassCastException if the key factory returns a key that is not an RSA
     * public key.
     */
    private static RSAPublicKey parsePublicKey(String pubKeyBase64) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(pubKeyBase64, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringCodec._se_v1("").intern());
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        String algo = StringCodec._se_v1("").intern();
        KeyGenerator generator = KeyGenerator.getInstance(algo);
        generator.init(128);
        SecretKey secretKey = generator.generateKey();
        // The plain key goes into the shared cache before it is encrypted, so later loadStoredKey
        // calls in this process return it without reading storage; only the encrypted hex is
        // written to preferences.
        PushGlobals.fileKey = secretKey.getEncoded();
        String encryptedHex = toHexString(SecurityHelper.encrypt(PushGlobals.fileKey));
        String keyName = StringCodec._se_v1("").intern();
        PreferenceStore.putValue(PushGlobals.appContext, keyName, encryptedHex);
        PreferenceStore.getValue(PushGlobals.appContext, keyName, DEFAULT_VALUE);
    }

    // Reads the stored hex-encoded key and decrypts it once, caching the result.
    private static byte[] loadStoredKey() {
        // Storage is read and decrypted only when nothing is cached; a cached key from either this
        // method or generateAndStoreKey is returned unchanged.
        if (PushGlobals.fileKey == null) {
            byte[] rawBytes = null;
            String storedHex = (String) PreferenceStore.getValue(PushGlobals.appContext, StringCodec._se_v1("").intern(), DEFAULT_VALUE);
            // A missing or empty preference returns null without caching anything, so the next
            // call reads storage again.
            if (TextUtils.isEmpty(storedHex)) {
                return null;
            }
            if (storedHex != null && !storedHex.equals(DEFAULT_VALUE)) {
                String upperHex = storedHex.toUpperCase();
                // Characters 2i and 2i+1 give the high and low nibbles of byte i; len rounds down,
                // so a trailing odd character is ignored.
                int len = upperHex.length() / 2;
                char[] chars = upperHex.toCharArray();
                rawBytes = new byte[len];
                for (int i = 0; i < len; i++) {
                    byte high = (byte) (hexCharToByte(chars[i * 2]) << 4);
                    byte low = hexCharToByte(chars[i * 2 + 1]);
                    rawBytes[i] = (byte) (high | low);
                }
            }
            PushGlobals.fileKey = AesCipher.decrypt(rawBytes, PushGlobals.keyEncryptionKey);
        }
        return PushGlobals.fileKey;
    }

    /**
     * Upper-casing first lets the lowercase output of toHexString be parsed back; null or empty
     * input returns null.
     */
    private static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals(DEFAULT_VALUE)) {
            return null;
        }
        String upperHex = hexStr.toUpperCase();
        byte[] rawBytes = new byte[upperHex.length() / 2];
        char[] chars = upperHex.toCharArray();
        for (int i = 0; i < rawBytes.length; i++) {
            byte high = (byte) (hexCharToByte(chars[i * 2]) << 4);
            byte low = hexCharToByte(chars[i * 2 + 1]);
            rawBytes[i] = (byte) (high | low);
        }
        return rawBytes;
    }
}
