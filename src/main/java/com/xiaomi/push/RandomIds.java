/*
 * Builds ids from a 62-character alphabet of digits and letters, drawing each character with
 * SecureRandom, so length 8 gives one of 62^8 ids.
 */
package com.xiaomi.push;

import java.security.SecureRandom;

/** Random alphanumeric ids. */
public class RandomIds {
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            id.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return id.toString();
    }
}
