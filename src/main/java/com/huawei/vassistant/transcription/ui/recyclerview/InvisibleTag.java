/*
 * Draws a horizontal line at mid-height that ends where a circle touching the right edge begins.
 * paint and radius are not set in this class and must be assigned before drawing.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class InvisibleTag extends View {
    public Paint paint;
    public float radius;

    public InvisibleTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float y = height / 2;
        float startX = 0;
        // Example: width 100 and radius 5 draw the line from 0 to 90 and center the circle at 95.
        canvas.drawLine(startX, y, width - radius * 2, y, paint);
        float cx = width - radius;
        canvas.drawCircle(cx, y, radius, paint);
    }
}
