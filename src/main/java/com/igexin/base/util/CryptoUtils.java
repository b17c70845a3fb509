/*
 * Static facade over three helpers: SecurityHelper byte encryption, TextCodec keyed text encoding,
 * and string equality through TextUtils.
 */
package com.igexin.base.util;

import android.text.TextUtils;

import com.igexin.base.codec.TextCodec;
import com.igexin.push.check.SecurityHelper;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static byte[] encrypt(byte[] data) {
        return SecurityHelper.encrypt(data);
    }

    public static String encode(String text, String key) {
        return TextCodec.encode(text, key);
    }

    public static boolean matches(String first, String second) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        return TextUtils.equals(first, second);
    }
}
