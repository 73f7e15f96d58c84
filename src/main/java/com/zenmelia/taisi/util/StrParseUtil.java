/*
 * Lenient parsers that return 0 or false for null, empty or malformed text instead of throwing,
 * plus an equality check that treats an empty left side as unequal.
 */
package com.zenmelia.taisi.util;

import android.text.TextUtils;

public class StrParseUtil {
    public static float parseFloat(String text) {
        float result = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Float.parseFloat(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Out-of-range text such as "3000000000" fails to parse and yields 0.
     */
    public static int parseInt(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public static double parseDouble(String text) {
        double result = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Double.parseDouble(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public static long parseLong(String text) {
        long result = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Long.parseLong(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Boolean.parseBoolean never throws and gives true only for "true" in any letter case, so "1"
     * or "yes" yield false.
     */
    public static boolean parseBoolean(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Boolean.parseBoolean(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * A null or empty compare always gives false, even when obj is empty too; a null obj also
     * gives false.
     */
    public static boolean equal(String compare, String obj) {
        if (TextUtils.isEmpty(compare))
            return false;
        return compare.equals(obj);
    }
}
