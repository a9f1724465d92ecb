/*
 * A RangeSeekBar whose track is a horizontal hue gradient, so each handle position picks a colour.
 * Positions are fractions, and hueToColor maps them to fully saturated, full-brightness colours
 * across 0 to 360 degrees. drawTrack rebuilds the gradient on every draw. The two colour fields
 * are refreshed when the range changes through notifyRangeChanged, but only when a listener is
 * set, and whenever it is set through setRangePixels, which also forces a redraw.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;

/**
 * 彩灯灯效滑动条
 *
 */

public class ColorRangeSeekBar extends RangeSeekBar {

    public ColorChangeListener colorChangeListener;

    public int startColor = hueToColor(0.0F);

    public int endColor = hueToColor(0.0F);

    public int[] gradientColors;

    /**
     * 设置一个监听器以接收更改
     *
     * @param listener 监听器
     */
    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    /**
     * 色调（0-1）转化颜色
     *
     * @param hue 色调（0-1）
     * @return 对应色调的颜色
     */
    public final int hueToColor(float hue) {
        // 饱和度和亮度设为最大
        return Color.HSVToColor(new float[] {hue * 360f, 1, 1});
    }

    public ColorRangeSeekBar(Context context) {
        super(context);
    }

    public ColorRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawTrack(Canvas canvas) {
        gradientColors = new int[13];
        float[] hsvColor = new float[]{0, 1f, 1f};
        for (int i = 0; i < gradientColors.length; i++) {
            // Gives hues 360, 330, ..., 30, 360 for i = 0 to 12; 360 is replaced by 359 below so
            // both ends stay under 360 degrees.
            hsvColor[0] = 360 - ((i * 30) % 360);
            if (hsvColor[0] == 360) {
                hsvColor[0] = 359;
            }
            gradientColors[i] = Color.HSVToColor(hsvColor);
        }
        // Reversing yields 359, 30, 60, ..., 330, 359, so the colour at fraction x of the width
        // has a hue of about x × 360, the same mapping hueToColor uses for the handles.
        for (int i = 0, j = gradientColors.length - 1; i < j; i++, j--) {
            if (i >= 0 && i < gradientColors.length && j >= 0 && j < gradientColors.length) {
                int temp = gradientColors[i];
                gradientColors[i] = gradientColors[j];
                gradientColors[j] = temp;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(edgeColor);
        float halfEdgeHeight = CollectionUtils.dpToPx(2.0F) / 2.0F;
        // Horizontal gradient from x 0 to the measured width; CLAMP repeats the end colours beyond
        // those bounds.
        paint.setShader(new LinearGradient(0, halfEdgeHeight, getMeasuredWidth(), halfEdgeHeight, gradientColors, null, Shader.TileMode.CLAMP));
        float left = leftThumb.position;
        // (size >> 1) * 2 is size rounded down to an even number, e.g. 25 gives 24, so the track
        // ends that far past the right thumb's position plus its width.
        float right = (rightThumb.size >> 1) * 2 + rightThumb.position + rightThumb.width;
        rangeRect.set(left, top, right, bottom);
        canvas.drawRoundRect(rangeRect, lineRadius, lineRadius, paint);

        // 画选中的
        paint.setColor(selectedColor);
        // This second rectangle starts after the left thumb's width times its scale and is drawn
        // with the same paint, whose gradient shader is still set.
        left = leftThumb.width * leftThumb.scale + leftThumb.position;
        right = rightThumb.width * rightThumb.scale + ((rightThumb.size >> 1) * 2 + rightThumb.position);
        rangeRect.set(left, top, right, bottom);
        canvas.drawRoundRect(rangeRect, lineRadius, lineRadius, paint);
    }

    @Override
    public void notifyRangeChanged() {
        super.notifyRangeChanged();
        // Without a listener, the colour fields keep their old values here.
        if (colorChangeListener != null) {
            float[] range = getCurrentRange();
            // A left value of 0.5 gives hue 180, pure cyan.
            startColor = hueToColor(range[0]);
            endColor = hueToColor(range[1]);
            colorChangeListener.onColorChanged(this, range[0], range[1], startColor, endColor);
        }
    }

    @Override
    public void setRangePixels(float currentLeftPercent, float currentRightPercent) {
        super.setRangePixels(currentLeftPercent, currentRightPercent);
        // Colours are updated even with no listener, and invalidate redraws the track.
        startColor = hueToColor(currentLeftPercent);
        endColor = hueToColor(currentRightPercent);
        invalidate();
    }

    public interface ColorChangeListener {
        /**
         * 灯效变更回调
         *
         * @param rsb       自身组件
         * @param leftValue 左边界灯效值
         * @param rightValue 右边界灯效值
         * @param startColor 左边界灯效值对应的颜色
         * @param endColor  右边界灯效值对应的颜色
         */
        void onColorChanged(ColorRangeSeekBar rsb, float leftValue, float rightValue, int startColor, int endColor);
    }
}
