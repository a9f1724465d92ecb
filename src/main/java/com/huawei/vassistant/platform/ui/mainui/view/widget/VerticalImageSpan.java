/*
 * Image span that centers its drawable on the vertical middle of the font, raised by
 * verticalOffset, with extra space on both sides. getSize reports the width and widens the line
 * metrics to the drawable height around that middle; draw translates the canvas to match.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 *
 * Define VerticalImageSpan class
 */
public class VerticalImageSpan extends ImageSpan {

    public final int verticalOffset;

    public final int leftMargin;

    public final int rightMargin;

    public VerticalImageSpan(Drawable d, int leftMargin, int rightMargin, int verticalOffset) {
        super(d);
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Font middle is baseline plus descent minus half the font height, then half the drawable
        // height is taken off for its top. Example: y 100, ascent -40, descent 10, drawable 30
        // high, offset 2 gives 100 + 10 - 25 - 15 - 2 = 68.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 -
                (drawable.getBounds().bottom - drawable.getBounds().top)
                        / 2 - verticalOffset;
        canvas.translate(x + leftMargin, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // centerY is relative to the baseline: ascent -40 and descent 10 give fontHeight 50
            // and centerY -15, so a 30 high drawable sets ascent -30 and bottom 0.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // rect.right equals the drawable width only when its bounds start at x 0.
        return rect.right + leftMargin + rightMargin;
    }
}
