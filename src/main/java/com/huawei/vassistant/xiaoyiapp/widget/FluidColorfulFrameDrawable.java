/*
 * Draws a rounded-rectangle outline stroked with a sweep gradient whose angle rotates
 * continuously. setBounds must run before draw, because it creates frameRect and the SweepGradient
 * shader that draw rotates. init sets the stroke style, stroke width and corner radius.
 * startAnimation drives the rotation with an endlessly repeating ObjectAnimator, and its listener
 * keeps the animating flag in step so that a later call does not start a second run.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * FluidColorfulFrameDrawable
 */
public class FluidColorfulFrameDrawable extends Drawable {
    /**
     * The first and last colors match, so the sweep has no visible seam where 360° meets 0°.
     */
    public static final int[] gradientColors = {
        Color.parseColor("#A3C1ED"), Color.parseColor("#AEA8F2"), Color.parseColor("#EFB5D4"), Color.parseColor("#A3C1ED")
    };

    public RectF frameRect;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix rotateMatrix = new Matrix();
    /**
     * Default corner radius, used until init replaces it with the thumbnail_corner dimension in
     * pixels.
     */
    public float cornerRadius = 16;
    public float rotateDegree = 0;
    public ObjectAnimator rotateAnimator;
    public boolean animating = false;

    public static void setAnimating(FluidColorfulFrameDrawable colorfulFrameDrawable, boolean state) {
        colorfulFrameDrawable.animating = state;
    }

    public void init(Context context) {
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_corner);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke straddles the frame edge and frameRect equals the bounds, so 4 of the 8
        // pixels fall outside the bounds.
        paint.setStrokeWidth(8f);
    }

    public void startAnimation() {
        // Animates a property named degree from 0 to 360 over 4000 ms at constant speed; draw
        // reads rotateDegree as the angle.
        rotateAnimator = ObjectAnimator.ofFloat(this, "degree", 0f, 360f);
        rotateAnimator.setDuration(4000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAnimating(FluidColorfulFrameDrawable.this, false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setAnimating(FluidColorfulFrameDrawable.this, true);
            }
        });
        // onAnimationStart sets the animating flag, so a call made while a previous run is active
        // only builds an animator that is never started.
        if (!animating) {
            rotateAnimator.start();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rotateMatrix.reset();
        // Rotating the shader's local matrix around the frame's center turns the color sweep while
        // the outline itself stays fixed.
        rotateMatrix.setRotate(rotateDegree, frameRect.centerX(), frameRect.centerY());
        ((SweepGradient)paint.getShader()).setLocalMatrix(rotateMatrix);
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        frameRect = new RectF(left, top, right, bottom);
        paint.setShader(new SweepGradient(frameRect.centerX(), frameRect.centerY(), gradientColors, null));
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
