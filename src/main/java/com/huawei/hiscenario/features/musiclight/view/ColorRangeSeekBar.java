/*
 * Extends RangeSeekBar so that a thumb position, a fraction from 0 to 1, maps to a fully
 * saturated, full-brightness hue, and paints the track as a hue gradient. Range changes pass
 * through notifyRangeChanged, which reports both fractions and their colors to the
 * ColorChangeListener. setRangePixels places the thumbs from code and redraws. currentColor
 * follows the left thumb's hue in both paths, but the notify path updates it only while a listener
 * is set.
 */
package com.huawei.hiscenario.features.musiclight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.wisescenario.musiclight.view.RangeSeekBar;

/**
 * 自定义拖拽条, 用于选取颜色的区间并返回颜色值
 */
public class ColorRangeSeekBar extends RangeSeekBar {
    public int[] gradientColors;
    public int currentColor = hueToColor(0.0F);
    public ColorChangeListener colorChangeListener;

    public ColorRangeSeekBar(final Context context) {
        super(context);
        hueToColor(0.0F);
    }

    public ColorRangeSeekBar(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        hueToColor(0.0F);
    }

    public void setOnColorChangeListener(final ColorChangeListener listener) {
        colorChangeListener = listener;
    }

    /**
     * Maps the fraction onto degrees with saturation and value at 1, so 0.5 gives hue 180 and 0
     * gives hue 0.
     */
    public static int hueToColor(final float hue) {
        return Color.HSVToColor(new float[]{360 * hue, 1f, 1f});
    }

    @Override
    public final void setRangePixels(final float min, final float max) {
        super.setRangePixels(min, max);
        // currentColor follows min, the left thumb.
        currentColor = hueToColor(min);
        hueToColor(max);
        invalidate();
    }

    @Override
    public final void notifyRangeChanged() {
        super.notifyRangeChanged();
        // Without a listener, a range change does not update currentColor.
        if (colorChangeListener != null) {
            // Index 0 is the left fraction and index 1 the right. The same fractions are converted
            // to colors and passed on.
            final float[] range = getCurrentRange();
            final int leftColor = hueToColor(range[0]);
            currentColor = leftColor;
            final int rightColor = hueToColor(range[1]);
            colorChangeListener.onColorChanged(this, range[0], range[1],
                    leftColor, rightColor);
        }
    }

    @Override
    public final void drawTrack(final Canvas canvas) {
        // 设置渐变色
        gradientColors = new int[13];
        final float[] hsv = {0f, 1f, 1f}; // 初始颜色
        for (int i = 0; i < gradientColors.length; i++) {
            hsv[0] = 360 - i * 30 % 360;
            // The first and last stops compute 360, which is kept below 360 as 359.
            if (hsv[0] == 360) {
                hsv[0] = 359;
            }
            gradientColors[i] = Color.HSVToColor(hsv);
        }
        // Reversing the stops gives 359, 30, 60 and so on up to 330, then 359, so hue rises from
        // left to right, matching the hue that hueToColor gives each thumb fraction.
        for (int i = 0, j = gradientColors.length - 1; i < j; i++, j--) {
            if (i < 0 || i >= gradientColors.length || j < 0 || j >= gradientColors.length) {
                continue; // 保证i和j在有效的数组范围内
            }
            final int tmp = gradientColors[i];
            gradientColors[i] = gradientColors[j];
            gradientColors[j] = tmp;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(edgeColor);
        final float height = SizeUtils.dp2px(2f);
        final float y = height / 2;
        // The gradient runs horizontally from x 0 to the measured width and clamps beyond it. Null
        // positions space the stops evenly, so each 30-degree step takes one twelfth of the width.
        paint.setShader(new LinearGradient(0, y, getMeasuredWidth(), y, gradientColors, null, Shader.TileMode.CLAMP));
        // The first rectangle spans the whole travel, from the left thumb's start to the right
        // thumb's far edge at full travel.
        rangeRect.set(leftThumb.left, top,
                (rightThumb.width >> 1) * 2 + rightThumb.left + rightThumb.travel, bottom);
        canvas.drawRoundRect(rangeRect, lineRadius, lineRadius, paint);
        paint.setColor(selectedColor);
        // The second rectangle spans the current thumbs. For example, with travel 200, position
        // 0.5 and left 10, the left edge is at 110.
        final float left = leftThumb.travel * leftThumb.position + leftThumb.left;
        final float right = (rightThumb.width >> 1) * 2 + rightThumb.left + rightThumb.travel * rightThumb.position;
        rangeRect.set(left, top, right, bottom);
        canvas.drawRoundRect(rangeRect, lineRadius, lineRadius, paint);
    }

    public interface ColorChangeListener {
        /**
         * min and max are the thumb fractions, and minColor and maxColor are their hueToColor
         * results.
         */
        void onColorChanged(ColorRangeSeekBar view, float min, float max, int minColor, int maxColor);
    }
}
