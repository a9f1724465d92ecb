package com.huawei.hiscenario.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;

/**
 * Keeps text readable at the largest font sizes without breaking layouts: a text follows the user's
 * font scale only up to a limit.
 */
public final class SuperFontSizeUtil {
    private SuperFontSizeUtil() {
    }

    /**
     * Sets the text size to the dimension, scaled by the user's font scale but at most by maxScale.
     */
    public static void updateFontSize(View view, @DimenRes int dimenRes, float maxScale) {
        if (!(view instanceof TextView)) {
            return;
        }
        Resources resources = view.getResources();
        float fontScale = resources.getConfiguration().fontScale;
        if (fontScale <= 0) {
            return;
        }
        float unscaled = resources.getDimension(dimenRes) / fontScale;
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, unscaled * Math.min(fontScale, maxScale));
    }
}
