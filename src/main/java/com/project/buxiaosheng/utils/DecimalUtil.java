package com.project.buxiaosheng.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on the amounts and quantities the screens keep as text. Text that is
 * not a number (empty, "-", null) counts as 0. Results are plain text without trailing zeros.
 */
public class DecimalUtil {
    private static final int DIVIDE_SCALE = 4;

    private static BigDecimal of(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    public static String add(String a, String b) {
        return text(of(a).add(of(b)));
    }

    public static String subtract(String a, String b) {
        return text(of(a).subtract(of(b)));
    }

    public static String multiply(String a, String b) {
        return text(of(a).multiply(of(b)));
    }

    /** Product rounded half up to scale decimals. */
    public static String multiply(String a, String b, int scale) {
        return text(of(a).multiply(of(b)).setScale(scale, RoundingMode.HALF_UP));
    }

    /** Quotient rounded half up to 4 decimals. */
    public static String divide(String a, String b) {
        return divide(a, b, DIVIDE_SCALE);
    }

    public static String divide(String a, String b, int scale) {
        return text(of(a).divide(of(b), scale, RoundingMode.HALF_UP));
    }

    /** The value rounded half up to at most scale decimals, e.g. format(1, "2.46") is "2.5". */
    public static String format(int scale, String value) {
        return text(of(value).setScale(scale, RoundingMode.HALF_UP));
    }

    public static double toDouble(String value) {
        return of(value).doubleValue();
    }
}
