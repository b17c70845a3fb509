/*
 * Static helpers for URL encoding with substitutions applied after encoding, for parsing hex, and
 * for rendering message digests as hex. digestString turns text into bytes with a fixed charset
 * and passes them to digestToHex, and hashToLowerCase lowercases that result. These methods return
 * null instead of throwing when the input is empty or a charset or algorithm is unavailable, and
 * they log the cause.
 */
package com.huawei.updatesdk.a.a.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;
import com.huawei.updatesdk.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtils {

    public static String urlEncode(String content) {
        if (content == null) {
            return null;
        }

        try {
            // After URLEncoder runs, three literal replace passes rewrite chosen sequences in the
            // encoded text. They apply in order, so each later pass sees the output of the earlier
            // ones.
            return URLEncoder.encode(content, StringCodec._se_v1("").intern())
                    .replace(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern())
                    .replace(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern())
                    .replace(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        } catch (final UnsupportedEncodingException e) {
            LogUtil.logException(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
        }
        return null;
    }

    public static String hashToLowerCase(String data) {
        String digest = digestString(data);
        if (digest == null) {
            return null;
        }
        // Lowercasing uses the device's default locale.
        return digest.toLowerCase(Locale.getDefault());
    }

    public static byte[] hexToBytes(String hex) {
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hexChars.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of characters forms one byte, with the first as the high nibble and the
            // second as the low nibble. For example, "ff" gives 15 << 4 | 15 = 255.
            int n = Character.digit(hexChars[i * 2], 16) << 4;
            n = n | Character.digit(hexChars[i * 2 + 1], 16);
            // Values above 127 are shifted into the signed byte range, so 255 becomes -1.
            // Byte.valueOf then parses the value without overflow.
            if (n > 0x7F) {
                n = n - 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(n));
        }
        return bytes;
    }

    public static String digestToHex(byte[] bytes) {
        MessageDigest digestHandler;
        final String algorithmName = StringCodec._se_v1("").intern();
        try {
            digestHandler = MessageDigest.getInstance(algorithmName);
            digestHandler.update(bytes);
            // Each digest byte is formatted on its own with a format pattern, and the results are
            // joined. The 256 is only the builder's starting capacity.
            StringBuilder ret = new StringBuilder(256);
            for (byte b : digestHandler.digest()) {
                ret.append(String.format(Locale.ENGLISH, StringCodec._se_v1("").intern(), b));
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        } catch (IllegalFormatException e) {
            LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        }
        return null;
    }

    public static boolean isWrapped(String str) {
        // The prefix and suffix are tested on the trimmed string, so surrounding whitespace is
        // ignored. A null input gives false.
        if (str == null || !str.trim().startsWith(StringCodec._se_v1("").intern()) || !str.trim().endsWith(StringCodec._se_v1("").intern())) {
            return false;
        }
        return true;
    }


    public static String digestString(String data) {
        // TextUtils.isEmpty treats null and "" alike, so both give null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        byte[] byteValue;
        try {
            byteValue = data.getBytes(StringCodec._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return null;
        }
        return digestToHex(byteValue);
    }
}
