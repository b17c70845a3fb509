/*
 * Hashes strings into hex digests and masks strings so that log lines do not show plain values.
 * hashString passes an algorithm name from StringCodec to hashWithAlgorithm. That method encodes
 * the text with a named charset, digests it with MessageDigest and renders the bytes with
 * toHexString. maskString replaces every second character that matches MASK_PATTERN and leaves all
 * other characters as they are.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 哈希工具类
 */
public class HashUtils {
    private static final String EMPTY = "".intern();


    /**
     * maskString applies it to one character at a time, so only single-character matches matter.
     */
    private static final Pattern MASK_PATTERN = Pattern.compile(StringCodec._se_v1("").intern());


    /**
     * 计算哈希值
     *
     * @param string 输入字符串
     * @return 哈希后的字符串
     */
    public static String hashString(String string) {
        return hashWithAlgorithm(string, StringCodec._se_v1("").intern());
    }


    /**
     * 通过算法计算哈希值
     *
     * @param string    字符串
     * @param algorithm 算法
     * @return 哈希字符串
     */
    private static String hashWithAlgorithm(String string, String algorithm) {
        byte[] bytes;
        try {
            // string must be non-null here; both failure paths below return null, not an empty
            // string, so callers must check for null.
            bytes = string.getBytes(StringCodec._se_v1("").intern());
        } catch (UnsupportedEncodingException e1) {
            // 对某字符串哈希时没有此编码的字符集，返回null。
            Logger.w(EMPTY, StringCodec._se_v1("").intern());
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(bytes);
            return toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // 对某字符串哈希时没有此加密算法，返回null。
            Logger.w(EMPTY, StringCodec._se_v1("").intern());
            return null;
        }
    }


    /**
     * 字节数组转换为16进制字符串
     *
     * @param bytes 需要转换的数组
     * @return 转换的字符串
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255; e.g. byte -1 becomes 255 and prints
            // as ff, while 10 prints as the single character a and gets the padding prefix.
            String str = Integer.toHexString(0xFF & bytes[i]);
            if (str.length() == 1) {
                hexString.append(StringCodec._se_v1("").intern());
            }
            hexString.append(str);
        }
        return hexString.toString();
    }

    /**
     * 混淆字符串，匹配的字符隔一个替换，用于log不打印明文
     *
     * @param oldString 原明文字符串
     * @return 混淆后字符串
     */
    public static String maskString(String oldString) {
        if (TextUtils.isEmpty(oldString)) {
            return oldString;
        }
        // One character returns a fixed replacement instead of going through the loop.
        if (oldString.length() == 1) {
            return StringCodec._se_v1("").intern();
        }
        StringBuffer sb = new StringBuffer();
        // k counts only matching characters, starting at 1, so the 2nd, 4th and 6th matches are
        // replaced; with four matches, the first and third stay visible.
        for (int i = 0, k = 1; i < oldString.length(); i++) {
            // Appending an empty string turns the char into a String for the matcher.
            String tmpStr = oldString.charAt(i) + "".intern();
            if (MASK_PATTERN.matcher(tmpStr).matches()) {
                // 匹配的字符每隔一个替换明文
                if (k % 2 == 0) {
                    tmpStr = StringCodec._se_v1("").intern();
                }
                k++;
            }
            sb.append(tmpStr);
        }
        return sb.toString();
    }
}
