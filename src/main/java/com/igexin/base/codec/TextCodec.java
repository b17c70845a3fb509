/*
 * Encrypts the text with AesCipher under key and returns the result as single-line Base64.
 */
package com.igexin.base.codec;

import android.util.Base64;

import com.igexin.base.util.crypto.AesCipher;

/**
 * 文本用密钥加密后转成 Base64
 */
public final class TextCodec {
    private TextCodec() {
    }

    public static String encode(String text, String key) {
        // getBytes uses the platform default charset, which on Android is UTF-8.
        return Base64.encodeToString(AesCipher.encrypt(text.getBytes(), key), Base64.NO_WRAP);
    }
}
