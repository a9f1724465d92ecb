/*
 * Text view that, on each draw, shrinks its text size one pixel at a time until the text fits on
 * one line. The available space is what remains after padding, compound drawables and their
 * padding. measurePaint is a copy of the view's paint used only for measuring, and shrinkTextToFit
 * creates it before measureWidth uses it.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import huawei.android.widget.HwTextView;

import java.math.BigDecimal;

/**
 * SingleLineZoomTextView
 * 
 */
public class SingleLineZoomTextView extends HwTextView {

    public Paint measurePaint;

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BigDecimal measureWidth(float textSize, String rawText) {
        measurePaint.setTextSize(textSize);
        return BigDecimal.valueOf(measurePaint.measureText(rawText));
    }

    public final void shrinkTextToFit(String rawText, int viewWidth) {
        // A width of zero, as before layout, skips fitting entirely.
        if (viewWidth > 0) {
            measurePaint = new Paint();
            measurePaint.set(getPaint());
            int drawablesWidth = 0;
            for (Drawable drawables : getCompoundDrawables()) {
                if (drawables != null) {
                    drawablesWidth += drawables.getBounds().width();
                }
            }
            // Example: a 300 px view with 16 px padding on each side and one 24 px drawable with 8
            // px drawable padding leaves 300 - 16 - 16 - 8 - 24 = 236 px.
            int usableTextViewWidth = viewWidth - getPaddingLeft() - getPaddingRight()
                    - getCompoundDrawablePadding() - drawablesWidth;
            float textSize = getTextSize();
            BigDecimal textWidth = measureWidth(textSize, rawText);
            while (textWidth.compareTo(BigDecimal.valueOf(usableTextViewWidth)) > 0) {
                measurePaint.setTextSize(--textSize);
                textWidth = measureWidth(textSize, rawText);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shrinkTextToFit(getText().toString(), getWidth());
    }
}
