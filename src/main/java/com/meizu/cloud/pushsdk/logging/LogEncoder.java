package com.meizu.cloud.pushsdk.logging;

import android.util.Base64;

/**
 * Encodes a log record: each byte XORed with the key (repeated), then Base64 on one line.
 * An empty key leaves the bytes as they are.
 */
class LogEncoder {
    private final byte[] key;

    public LogEncoder(String key) {
        this.key = key.getBytes();
    }

    public String encode(byte[] data) {
        byte[] encoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            encoded[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }
}
