package br.lanvevo.utils;

import java.util.Random;

public class RandomUtils {

    /**
     * Each digit is 0..8, because nextInt(9) excludes 9. Leading zeros are lost in parsing, so
     * "007" gives 7. Length 0 makes parseLong("") throw. Up to 19 digits fit in a long; 20 throws.
     */
    public static long random(int length) {
        String n = "";
        for (int i = 0; i < length; i++) {
            n += new Random().nextInt(9);
        }
        return Long.parseLong(n);
    }
}
