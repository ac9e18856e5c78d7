/*
 * Parses strings into numbers and returns a default instead of throwing on empty or malformed
 * input. Every variant goes through Double.parseDouble, so forms like "1e3" or " 2.5 " are
 * accepted.
 */
package br.lanvevo.utils;

public class NumberUtils {
    public static Double toDouble(String s) {
        return toDouble(s, 0.0);
    }

    public static Double toDouble(String s, double defaultValue) {
        if(StringUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch(NumberFormatException e) {
        }
        return defaultValue;
    }

    public static Long toLong(String s) {
        return toLong(s, 0L);
    }

    public static Long toLong(String s, long defaultValue) {
        if(StringUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            Double value = Double.parseDouble(s);
            // The fraction is truncated toward zero, so "12.9" gives 12 and "-3.7" gives -3;
            // values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE, and "NaN"
            // gives 0.
            return new Long(value.longValue());
        } catch(NumberFormatException e) {
        }
        return defaultValue;
    }

    public static Float toFloat(String s) {
        return toFloat(s, 0f);
    }

    public static Float toFloat(String s, float defaultValue) {
        if(StringUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            Double value = Double.parseDouble(s);
            // Narrowing to float loses precision and turns values above the float range into
            // infinity.
            return new Float(value);
        } catch(NumberFormatException e) {
        }
        return defaultValue;
    }


    public static Integer toInteger(String s) {
        return toInteger(s, 0);
    }

    public static Integer toInteger(String s, Integer defaultValue) {
        if(StringUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            Double value = Double.parseDouble(s);
            // Same truncation as toLong, but clamped to the int range: "3000000000" gives
            // 2147483647.
            return value.intValue();
        } catch(NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True only for a non-empty string made entirely of Character.isDigit characters. So "-1" and
     * "1.5" give false, non-ASCII digits count, and a null string throws NullPointerException.
     */
    public static boolean isNumber(String s) {
        int size = s.length();
        boolean ok = true;
        for (int i = 0; i < size; i++) {
            if (!Character.isDigit(s.charAt(i))) {
                ok = false;
                break;
            }
        }
        return ok && size > 0;
    }
}
