package com.huawei.hiscenario.util;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.core.R;

public class ColorUtils {
    private ColorUtils() {
    }

    /**
     * isLightColor
     *
     * @param color color
     * @return boolean
     */
    public static boolean isLightColor(@ColorInt int color) {
        // Relative luminance ranges from 0 to 1, and 0.5 or above counts as light.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) >= (double) 0.5f;
    }

    /**
     * is Light Mode
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isLightMode(Context context) {
        // The result depends on what hiscenario_white resolves to under this context's
        // configuration.
        return androidx.core.graphics.ColorUtils.calculateLuminance(
                ContextCompat.getColor(context, R.color.hiscenario_white)) >= 0.5F;
    }

    /**
     * rgb To hsv
     *
     * @param argb argb
     * @return h s v
     */
    public static double[] rgbToHsv(int argb) {
        float[] hsv = new float[3];
        // Alpha is ignored. Hue ranges from 0 to 360, while saturation and value range from 0 to
        // 1.
        Color.colorToHSV(argb, hsv);
        return new double[] { hsv[0], hsv[1], hsv[2] };
    }
}
