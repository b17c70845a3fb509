/*
 * Produces lowercase hex MD5 digests of UTF-8 text, plus random identifiers built on that digest;
 * hash returns null on any failure, including null text.
 */
package com.igexin.base.util;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 文本的 MD5（十六进制）
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            return StringUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 新的随机标识
     */
    public static String newId() {
        // Hashing a random UUID string gives a 32-character hex id.
        return hash(UUID.randomUUID().toString());
    }
}
