package com.xiaomi.push;

import java.security.SecureRandom;

/** Random alphanumeric ids. */
public class RandomIds {
    private static final String a_2 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom b = new SecureRandom();

    public static String a(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            id.append(a_2.charAt(b.nextInt(a_2.length())));
        }
        return id.toString();
    }
}
