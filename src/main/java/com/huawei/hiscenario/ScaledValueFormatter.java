/*
 * Turns an integer into display text, optionally multiplied by scale and printed with a fixed
 * number of decimals using English number formatting, so the decimal mark is always a dot.
 */
package com.huawei.hiscenario;

import java.util.Locale;

public class ScaledValueFormatter {
    public double scale;
    public String pattern;

    public ScaledValueFormatter(double scale, int decimal) {
        this.scale = scale;
        // A negative decimal count means integer output.
        this.pattern = (decimal < 0) ? null : "%." + decimal + "f";
    }

    public String formatValue(int value) {
        // A scale of 0 means the value is shown without scaling.
        if (this.scale == 0) {
            if (this.pattern == null) {
                return Integer.toString(value);
            }
            return String.format(Locale.ENGLISH, this.pattern, (double) value);
        }
        // Example: scale 0.5 and value 25 give 12.5, printed as 12.5 with one decimal or as 12
        // with no pattern, because the int cast truncates.
        final double scaledValue = value * this.scale;
        if (this.pattern == null) {
            return Integer.toString((int) scaledValue);
        }
        return String.format(Locale.ENGLISH, this.pattern, scaledValue);
    }
}
