/*
 * Produces a request signature: it joins the parameters and the key into one text, hashes it with
 * MD5 and returns lowercase hex.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Signs request parameters: MD5, in hex, of "key=value" for each parameter in map order, then the
 * secret key.
 */
public class RequestSigner {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // Pairs are joined with no separator, and the map's iteration order decides the text, so
        // pass an ordered map; e.g. {a=1, b=2} with key k gives "a=1b=2k".
        for (Map.Entry<String, String> param : params.entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        text.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase digits, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
