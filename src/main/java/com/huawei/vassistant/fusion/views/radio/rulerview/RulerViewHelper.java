/*
 * Static helpers that give a ruler label a horizontal LinearGradient shader based on its normal
 * colour, or remove that shader, so that edge labels fade. Each helper returns early on a null
 * view, and the two gradient helpers also skip a colour of 0.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

public class RulerViewHelper {
    public static void applyMeasuredGradient(TextView tv, int color) {
        if (tv == null) {
            return;
        }
        if (color == 0) {
            return;
        }
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
        tv.measure(measureSpec, measureSpec);
        float textWidth = tv.getMeasuredWidth();
        // With an opaque colour, the masks give alpha 0xaa at the left, falling to 0x33 halfway
        // across the measured width and clamped beyond that.
        Shader gradient = new LinearGradient(0, 0, textWidth / 2, 0,
                (color & 0xaaffffff), (color & 0x33ffffff), Shader.TileMode.CLAMP);
        tv.getPaint().setShader(gradient);
        tv.invalidate();
    }

    public static void applyTextLengthGradient(TextView tv, int color) {
        if (tv == null) {
            return;
        }
        if (color == 0) {
            return;
        }
        // The width is estimated as text size times character count, and the fade rises from 0x33
        // to 0xaa over twice that width.
        float textWidth = tv.getPaint().getTextSize() * tv.getText().length();
        Shader gradient = new LinearGradient(0, 0, textWidth * 2, 0,
                (color & 0x33ffffff), (color & 0xaaffffff), Shader.TileMode.CLAMP);
        tv.getPaint().setShader(gradient);
        tv.invalidate();
    }

    public static void clearShader(TextView tv) {
        if (tv == null) {
            return;
        }
        if (tv.getPaint() != null) {
            tv.getPaint().setShader(null);
            tv.invalidate();
        }
    }
}
