/*
 * Paints a rounded rectangle filled with a sliding linear gradient, covered by a slightly smaller
 * solid rectangle so only a thin gradient rim shows. onBoundsChange must run before draw, since it
 * builds the gradient and the inner rectangle from the bounds and picks dark or light colors by
 * theme. startAnimation fades the alphas in and slides the gradient at the same time; each
 * animator update stores new values and calls invalidateSelf, and draw applies them.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.transcription.R;

/**
 * Drawable with an animated gradient glow.
 */
public class GlowDrawable extends Drawable {
    /**
     * Ten stops, one per lightColors entry; the dark palette has eleven colors and is passed
     * without stops, so its colors are spaced evenly.
     */
    public static final float[] gradientStops = new float[] {
            0.0f,
            0.15f,
            0.3f,
            0.35f,
            0.45f,
            0.55f,
            0.65f,
            0.75f,
            0.95f,
            1.0f,
    };
    public final int[] lightColors;
    public final int[] darkColors;
    public Paint outerPaint;
    public Paint innerPaint;
    public RectF glowBounds;
    public LinearGradient gradient;
    public Matrix gradientMatrix;
    public ValueAnimator alphaAnimator;
    public ValueAnimator translateAnimator;
    public AnimatorSet animatorSet;
    public int outerAlpha;
    public int glowAlphaDark;
    public int glowAlphaLight;
    public float translateX;
    public Context context;

    public GlowDrawable(Context context, boolean startHidden) {
        initPaints();
        this.context = context;
        // The light palette mirrors itself around its middle, so the gradient is symmetric.
        lightColors = new int[]{
                context.getColor(R.color.light_background_first_color),
                context.getColor(R.color.light_background_second_color),
                context.getColor(R.color.light_background_third_color),
                context.getColor(R.color.light_background_fourth_color),
                context.getColor(R.color.light_background_fifth_color),
                context.getColor(R.color.light_background_fifth_color),
                context.getColor(R.color.light_background_fourth_color),
                context.getColor(R.color.light_background_third_color),
                context.getColor(R.color.light_background_second_color),
                context.getColor(R.color.light_background_first_color)
        };
        darkColors = new int[]{
                context.getColor(R.color.dark_background_first_color),
                context.getColor(R.color.dark_background_second_color),
                context.getColor(R.color.dark_background_third_color),
                context.getColor(R.color.dark_background_fourth_color),
                context.getColor(R.color.dark_background_fifth_color),
                context.getColor(R.color.dark_background_sixth_color),
                context.getColor(R.color.dark_background_seventh_color),
                context.getColor(R.color.dark_background_eighth_color),
                context.getColor(R.color.dark_background_ninth_color),
                context.getColor(R.color.dark_background_tenth_color),
                context.getColor(R.color.dark_background_eleventh_color),
        };
        // When startHidden is true the three alphas stay at 0, so nothing shows until
        // startAnimation fades them in.
        if (!startHidden) {
            outerAlpha = 255;
            glowAlphaDark = 191;
            glowAlphaLight = 229;
        }
    }

    /**
     * External alpha is ignored; draw takes opacity from the animated alpha fields.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void drawOuterGlow(Canvas canvas) {
        RectF rectF = new RectF();
        // Copies the int bounds into a float rect; the corner path effect on outerPaint rounds it
        // with radius 50.
        rectF.left = getBounds().left;
        rectF.right = getBounds().right;
        rectF.top = getBounds().top;
        rectF.bottom = getBounds().bottom;
        Path outerPath = new Path();
        outerPath.addRect(rectF, Path.Direction.CW);
        canvas.drawPath(outerPath, outerPaint);
    }

    public final void drawInnerGlow(Canvas canvas) {
        Path innerPath = new Path();
        innerPath.addRect(glowBounds, Path.Direction.CW);
        canvas.drawPath(innerPath, innerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shifts the existing shader by translateX instead of rebuilding it; gradient must already
        // be set by onBoundsChange.
        gradientMatrix.setTranslate(translateX, 0);
        gradient.setLocalMatrix(gradientMatrix);
        outerPaint.setAlpha(outerAlpha);
        // Inner fill alpha follows the theme at draw time: 191 in dark theme, 229 otherwise, once
        // fully faded in.
        innerPaint.setAlpha(IaUtils.isDarkTheme2(this.context) ? glowAlphaDark : glowAlphaLight);
        drawOuterGlow(canvas);
        drawInnerGlow(canvas);
    }

    public final void initPaints() {
        glowBounds = new RectF();
        animatorSet = new AnimatorSet();
        gradientMatrix = new Matrix();
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setPathEffect(new CornerPathEffect(50.0f));
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setPathEffect(new CornerPathEffect(47.0f));
    }

    public final void updateAlphas(ValueAnimator animator) {
        // Scales each target alpha by the animated fraction and truncates: at 0.5 the values are
        // 127, 95 and 114.
        outerAlpha = (int) (255 * (Float) animator.getAnimatedValue());
        glowAlphaDark = (int) (191 * (Float) animator.getAnimatedValue());
        glowAlphaLight = (int) (229 * (Float) animator.getAnimatedValue());
        invalidateSelf();
    }

    public final void updateTranslation(ValueAnimator animator) {
        float percent = (Float) animator.getAnimatedValue();
        // Moves the gradient from 0 to 1.2 widths: with a 500-pixel width, 0.5 gives 300 and the
        // end value is 600.
        translateX = ((1.2f * percent) * getBounds().width());
        invalidateSelf();
    }

    public void startAnimation() {
        // Fades in over 500 ms while the gradient slides over 1000 ms; both play once together
        // with acceleration.
        alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(animation -> updateAlphas(animation));
        translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setDuration(1000);
        translateAnimator.setRepeatCount(0);
        translateAnimator.setInterpolator(new AccelerateInterpolator());
        translateAnimator.addUpdateListener(animation -> updateTranslation(animation));
        animatorSet.playTogether(alphaAnimator, translateAnimator);
        animatorSet.start();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets the inner rect 3 pixels on every side, matching the 50 versus 47 corner radii so
        // the rim stays even.
        glowBounds.set(bounds.left + 3.0f, bounds.top + 3.0f, bounds.right - 3.0f, bounds.bottom - 3.0f);
        // Places the gradient where the slide animation ends.
        translateX = 1.2f * bounds.width();
        if (IaUtils.isDarkTheme2(this.context)) {
            // The gradient runs diagonally from 1.2 widths left of the drawable to its right edge,
            // one height below its bottom; CLAMP extends the end colors past that line.
            gradient = new LinearGradient(-1.2f * bounds.width(), 0.0f, bounds.right,
                    bounds.bottom + bounds.height(), darkColors, null, Shader.TileMode.CLAMP);
            outerPaint.setShader(gradient);
            // Opaque black in dark theme and opaque white otherwise; draw then overrides the
            // alpha.
            innerPaint.setColor(0xFF000000);
        } else {
            gradient = new LinearGradient(-1.2f * bounds.width(), 0.0f, bounds.right,
                    bounds.bottom + bounds.height(), lightColors, gradientStops, Shader.TileMode.CLAMP);
            outerPaint.setShader(gradient);
            innerPaint.setColor(0xFFFFFFFF);
        }
    }
}
