package io.noties.markwon.ext.custom.span;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints text with a horizontal gradient from the start colour to the end colour over the given
 * width.
 */
public class LinearGradientForegroundSpan extends CharacterStyle implements UpdateAppearance {
    private final int endColor;

    private final int startColor;

    private final float width;

    public LinearGradientForegroundSpan(int endColor, int startColor, float width) {
        this.endColor = endColor;
        this.startColor = startColor;
        this.width = width;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
    }
}
