package br.lanvevo.utils;

import java.util.Random;

public class RandomUtils {

    /**
     * Each digit is 0..9. Leading zeros are lost in parsing, so "007" gives 7. Length 0 makes
     * parseLong("") throw. Up to 18 digits always fit in a long.
     */
    public static long random(int length) {
        String n = "";
        for (int i = 0; i < length; i++) {
            n += new Random().nextInt(10);
        }
        return Long.parseLong(n);
    }
}
