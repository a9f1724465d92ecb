/* Stand-in for the phone maker's scan-light drawable ScanDrawable (com.huawei.drawable.scan); no registry serves it. A light band sweeping down the bounds, repeating while running. */
package com.huawei.drawable.scan;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class ScanDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public ScanDrawable(Resources resources) {
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        if (!animator.isRunning()) {
            return;
        }
        Rect bounds = getBounds();
        float band = bounds.height() / 4f;
        float bottom = bounds.top + (bounds.height() + band) * progress;
        paint.setShader(new LinearGradient(0, bottom - band, 0, bottom, 0x000A59F7, 0x660A59F7,
                Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, bottom - band, bounds.right, bottom, paint);
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
