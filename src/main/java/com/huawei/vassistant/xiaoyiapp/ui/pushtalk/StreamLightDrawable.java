/*
 * A Drawable that fills its bounds with a circle painted by a 13-colour sweep gradient and spins
 * that gradient. A ValueAnimator runs from 0 to 360 every 3 seconds and repeats without end; each
 * frame stores the angle and invalidates, and draw rotates the shader's local matrix by that angle
 * around the bounds centre. The circle's radius is half the bounds diagonal, so it reaches the
 * corners. Radius and shader are rebuilt whenever bounds change, because the sweep centre is fixed
 * when the gradient is created. Nothing rotates until startAnimation is called.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pushtalk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.xiaoyiapp.R;

public class StreamLightDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Current angle in degrees, from 0 up to 360, written by onAnimationUpdate and read by draw.
     */
    public float rotation;

    public ValueAnimator animator;

    public SweepGradient gradient;

    public float radius;

    public final int[] gradientColors;

    public final Matrix matrix;

    /**
     * Thirteen stops, paired with the thirteen colors in gradientColors; SweepGradient requires
     * both arrays to have the same length.
     */
    public static final float[] gradientStops = {0f,0.05f,0.1f,0.2f,0.35f,0.45f,0.48f,0.55f,0.62f,0.74f,0.85f,0.95f,1f};

    public StreamLightDrawable(Context context,Rect bounds) {
        paint.setStyle(Paint.Style.FILL);
        gradientColors = new int[]{
                context.getColor(R.color.light_background_color_1),
                context.getColor(R.color.light_background_color_2),
                context.getColor(R.color.light_background_color_3),
                context.getColor(R.color.light_background_color_4),
                context.getColor(R.color.light_background_color_5),
                context.getColor(R.color.light_background_color_6),
                context.getColor(R.color.light_background_color_7),
                context.getColor(R.color.light_background_color_8),
                context.getColor(R.color.light_background_color_9),
                context.getColor(R.color.light_background_color_10),
                context.getColor(R.color.light_background_color_11),
                context.getColor(R.color.light_background_color_12),
                context.getColor(R.color.light_background_color_13),
        };
        // Created before updateShader, which reads matrix; at this point the bounds are still
        // empty, so the shader is centred at the origin and radius stays 0 until bounds are set.
        this.matrix = new Matrix();
        updateShader();
        setupAnimator();
    }

    public void pauseAnimation() {
        this.animator.pause();
    }

    public final void setupAnimator() {
        this.animator = ValueAnimator.ofFloat(0f, 360f);
        this.animator.setDuration(3000);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.addUpdateListener(this);
    }

    /**
     * A started animator, paused or not, is resumed so the rotation continues from the current
     * angle; an animator that was never started is started from 0.
     */
    public void startAnimation() {
        if (this.animator.isStarted()) {
            this.animator.resume();
        } else {
            this.animator.start();
        }
    }

    public final void updateShader() {
        this.gradient = new SweepGradient(getBounds().centerX(), getBounds().centerY(), gradientColors, gradientStops);
        this.gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The rotation is applied to the shader's local matrix, not to the canvas, so the circle
        // stays in place while the colors turn.
        this.matrix.setRotate(this.rotation, getBounds().centerX(), getBounds().centerY());
        this.gradient.setLocalMatrix(this.matrix);
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, paint);
    }

    public final void updateRadius(){
        int width = getBounds().width();
        int height = getBounds().height();
        // Half the diagonal: for bounds of 300 by 400, the diagonal is 500 and the radius is 250.
        this.radius = (float) Math.sqrt(width * width + height * height) / 2f;
    }

    /**
     * Alpha and color filter requests are ignored; draw always uses the paint as configured.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because setupAnimator builds the animator with ofFloat.
        this.rotation = (Float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        // Called by the framework when bounds actually change; radius and shader are recomputed
        // for the new centre and size.
        super.onBoundsChange(bounds);
        updateRadius();
        updateShader();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Recomputing here also covers calls where the bounds are unchanged and the superclass
        // skips onBoundsChange.
        super.setBounds(left, top, right, bottom);
        updateRadius();
        updateShader();
    }
}
