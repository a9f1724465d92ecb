/*
 * ImageSpan that draws its bitmap near the top of the line instead of on the baseline. The line
 * height stays as set by the text font.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * TopAlignedImageSpan
 *
 */
public class TopAlignedImageSpan extends ImageSpan {
    public TopAlignedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        float extraMargin = 5;
        float translateX = x + extraMargin;
        float extraTopSpace = 2;
        int defaultTopLine = 0;
        // A top of 0 (the first line) uses a fixed 7 px offset. Otherwise the image sits 2 px
        // below the line top: for example, top 40 gives 42. The image is also shifted 5 px to the
        // right.
        float translateY = top == defaultTopLine ? 7 : top + extraTopSpace;
        canvas.translate(translateX, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            // Line metrics come from the text paint, so the image doesn't enlarge the line.
            fm.top = fmPaint.ascent;
            fm.bottom = fmPaint.descent;
        }
        int imageRightMargin = rect.right + 10;
        return imageRightMargin;
    }
}
