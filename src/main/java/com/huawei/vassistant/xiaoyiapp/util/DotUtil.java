/*
 * Appends a coloured dot after a piece of text, such as a file title, and removes it again.
 * appendDot adds one trailing space and attaches a DotSpan to it, so that space is drawn as a
 * small circle. The span's drawable paints the circle, and the span's draw override shifts it
 * right by the gap. createDot supplies default sizes converted from dp, and stripDots drops the
 * span along with the trailing space.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;

/**
 * 小蓝点工具类
 *
 */

public class DotUtil {
    /**
     * 创建小蓝点
     *
     * @param original File title
     * @param color Dot color
     *
     * @return Text with the dot appended
     */
    public static CharSequence createDot(@NonNull CharSequence original, @ColorInt int color) {
        // Default dot: 3dp radius and 8dp gap, both converted to pixels with the application
        // context.
        return appendDot(original, color, ScreenSizeUtil.dpToPx(3f, AppConfig.getAppContext()),
            ScreenSizeUtil.dpToPx(8f, AppConfig.getAppContext()));
    }

    /**
     * 向文件名后添加小蓝点
     *
     * @param original File title
     * @param color Dot color
     * @param radius Dot radius
     * @param gap Gap between dot and previous char
     *
     * @return Text with the dot appended, or the original text if it already ends with a dot
     */
    public static CharSequence appendDot(@NonNull CharSequence original, @ColorInt int color, int radius, int gap) {
        SpannableStringBuilder spannedString = new SpannableStringBuilder(original);
        // Looks only at the last character. If it already carries a DotSpan the input is returned
        // unchanged, so repeated calls add at most one dot.
        DotSpan[] dotSpans = spannedString.getSpans(
            spannedString.length() - 1, spannedString.length(), DotSpan.class);
        if (dotSpans != null && dotSpans.length > 0) {
            return original;
        }
        DotSpan span = new DotSpan(color, gap, radius);
        // The appended space is the character that the span replaces with the drawable.
        spannedString.append(" ");
        spannedString.setSpan(span, spannedString.length() - 1, spannedString.length(), 0);
        return spannedString;
    }

    /**
     * 去掉小蓝点
     *
     * @param original File title
     *
     * @return Title language without blue dot
     */
    public static CharSequence stripDots(@NonNull CharSequence original) {
        SpannableStringBuilder spannedString = new SpannableStringBuilder(original);
        spannedString.clearSpans();
        // clearSpans drops every span, not only dots, and trim removes the trailing space. So
        // "Report.pdf" plus a dot comes back as the plain String "Report.pdf".
        return spannedString.toString().trim();
    }

    public static class DotSpan extends DynamicDrawableSpan {
        public int shiftX;
        public Drawable dotDrawable;

        public DotSpan(@ColorInt int color, int gap, int radius) {
            super(DynamicDrawableSpan.ALIGN_CENTER);
            // Horizontal pixel offset applied when drawing; it forms the space between the
            // preceding text and the dot.
            shiftX = gap;
            dotDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    Paint paint = new Paint();
                    paint.setColor(color);
                    // The circle's left edge sits at the bounds' left edge, and its centre y is
                    // half the bounds height.
                    canvas.drawCircle(
                        getBounds().left + radius,
                        (getBounds().bottom - getBounds().top) / 2,
                        radius,
                        paint);
                }

                @Override
                public void setAlpha(int alpha) {}

                @Override
                public void setColorFilter(ColorFilter filter) {}

                @Override
                public int getOpacity() {
                    return PixelFormat.OPAQUE;
                }
            };
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Draws the drawable at x plus shiftX. The width the span reports for layout does not
            // include this shift.
            super.draw(canvas, text, start, end, x + shiftX, top, y, bottom, paint);
        }

        @Override
        public Drawable getDrawable() {
            return dotDrawable;
        }
    }
}
