package com.huawei.vassistant.xiaoyiapp.util;

/**
 * color utility
 *
 */
public class ColorUtils {

    /**
     * Calculate contrast
     *
     * @param lum1 relative brightness of a colour
     * @param lum2 relative brightness of a colour
     * @return contrast
     */
    public static double contrastRatio(double lum1, double lum2) {
        // lum1 should be the lighter value, so the ratio is at least 1. For 1.0 against 0.0: 1.05
        // / 0.05 = 21.
        return (lum1 + 0.05D) / (lum2 + 0.05D);
    }

    /**
     * Calculate the contrast between other colors and white
     *
     * @param lum relative brightness of the color
     * @return contrast with white
     */
    public static double contrastWithWhite(double lum) {
        Float white = 255.0F;
        // White's relative luminance is 1.0, so this equals 1.05 / (lum + 0.05); lum 0.2 gives
        // 4.2.
        double luminanceWhite = relativeLuminance(white, white, white);
        return contrastRatio(luminanceWhite, lum);
    }

    /**
     * Convert RGB to linear
     *
     * @param major value should be greater than or equal to 0 and less than or equal to 1.
     * @return RGB component converted to linear
     */
    public static double linearize(double major) {
        // Input must be 0..1. Small values use the linear segment, the rest the 2.4 power curve;
        // for example 0.5 maps to about 0.214.
        if (major <= 0.03928D) {
            return major / 12.92D;
        }
        double newValue = (major + 0.055D) / 1.055D;
        return Math.pow(newValue, 2.4D);
    }

    /**
     * Calculate the gray value of a color
     *
     * @param red red component of color
     * @param green green component of color
     * @param blue blue component of color
     * @return gray scale value of color
     */
    public static int grayscale(int red, int green, int blue) {
        float r = 0.299F;
        float g = 0.587F;
        float b = 0.114F;

        float value = red * r;
        value += green * g;
        value += blue * b;

        // The cast truncates: (255, 0, 0) gives 76.245, which becomes 76.
        return (int) value;
    }

    /**
     * Calculate relative brightness
     *
     * @param red RGB component of a color
     * @param green RGB component of a color
     * @param blue RGB component of a color
     * @return relative brightness of the color
     */
    public static double relativeLuminance(Float red, Float green, Float blue) {
        // Components are 0..255 and are scaled to 0..1 before linearizing. The weights sum to 1,
        // so white gives 1.0. A null Float throws when unboxed.
        double max = 255.0D;
        double r = linearize(red / max);
        double g = linearize(green / max);
        double b = linearize(blue / max);

        double lR = 0.2126D;
        double lG = 0.7152D;
        double lB = 0.0722D;
        return r * lR + g * lG + b * lB;
    }
}
