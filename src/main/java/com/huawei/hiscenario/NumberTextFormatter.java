package com.huawei.hiscenario;

/**
 * Writes a number followed by a unit or suffix.
 */
public final class NumberTextFormatter {
    private NumberTextFormatter() {
    }

    public static String format(int value, String suffix) {
        return value + suffix;
    }

    public static String appendSuffix(int value, String suffix) {
        return format(value, suffix);
    }
}
