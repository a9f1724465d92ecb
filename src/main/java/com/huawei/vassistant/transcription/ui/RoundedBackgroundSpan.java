/*
 * Replaces a text range with the same text drawn on a filled rounded rectangle in its own text
 * colour. getSize measures the range with the paint's width and, when metrics are requested, fills
 * them so the line height is kept; draw then builds a box of that width from ascent to descent
 * around the baseline.
 */
package com.huawei.vassistant.transcription.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    public final int backgroundColor;

    public final int textColor;

    public final int cornerRadius;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int cornerRadius) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // 获取文字的尺寸
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // The box spans the measured text width from x, and vertically from the baseline plus the
        // ascent (a negative value) to the baseline plus the descent, so it fits the glyphs rather
        // than the whole line.
        final RectF rectF = new RectF(x, y + metrics.ascent, x + this.getSize(paint, text, start, end, null),
                y + metrics.descent);
        // 画一个圆角矩形作为背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // 画文字
        paint.setColor(textColor);
        // The caller's paint is left set to textColor once drawing ends.
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }

        // The width is truncated to an int: a measured 42.7 px is reported as 42.
        final int right = (int) paint.measureText(text, start, end);
        return right;
    }
}
