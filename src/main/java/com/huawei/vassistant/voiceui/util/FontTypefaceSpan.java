/*
 * A text span that puts one fixed Typeface on the paint both while text is measured and while it
 * is drawn, so that line widths match the glyphs shown.
 */
package com.huawei.vassistant.voiceui.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * description
 * 字体Span，用于添加Bold、Regular字体
 */
public class FontTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public FontTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public final void applyTypeface(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    /**
     * Setting the typeface for measuring as well keeps line breaks and widths computed with the
     * same font that is drawn.
     */
    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
