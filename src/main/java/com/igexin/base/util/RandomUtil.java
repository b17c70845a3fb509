/*
 * Generates random integers that have a chosen count of decimal digits, using one shared Random.
 */
package com.igexin.base.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * 指定位数的随机正整数，首位不为 0
     */
    public static int getRandomInt(int digits) {
        int low = 1;
        for (int i = 1; i < digits; i++) {
            low *= 10;
        }
        // low is 10^(digits-1), so 3 digits give 100 + [0,899], which is 100–999; 0 or 1 digit
        // gives 1–9.
        return low + RANDOM.nextInt(low * 9);
    }
}
