/*
 * Changes a particle's alpha during a window of its own elapsed time. Between startTime and
 * endTime, progress through the window passes through the interpolator. Alpha is set to the start
 * value plus the delta times that result. A value of -1 for either bound means the particle's
 * current alpha or its target alpha, read again on every call.
 */
package com.huawei.particular.animator;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

/**
 * 粒子效果的透明度动画
 */
public class OpacityAnimator implements IParticleAnimator {

    public final int startAlpha;
    public final int endAlpha;
    public final long startTime;
    public final long endTime;
    /**
     * 动画插值器（允许开发者按照不同的速度曲线方式，执行 动画）
     */
    public final Interpolator interpolator;
    public final float duration;

    /**
     * 动画构造器
     *
     * @param startAlpha 透明度起始数据，-1 代表使用粒子当前的透明度
     * @param endAlpha   透明度结束数据，-1 代表使用粒子的目标透明度
     * @param startTime  动画起始时间
     * @param endTime    动画结束时间
     * @param interval   动画插值器（允许开发者按照不同的速度曲线方式，执行 动画）
     */
    public OpacityAnimator(int startAlpha, int endAlpha, long startTime, long endTime, @NonNull Interpolator interval) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startTime = startTime;
        this.endTime = endTime;
        // Stored as float, so the progress division in particleUpdate is fractional.
        this.duration = endTime - startTime;
        this.interpolator = interval;
    }

    public final int resolveEndAlpha(@NonNull Particle particle) {
        return endAlpha == -1 ? particle.getTargetAlpha() : endAlpha;
    }

    public final int resolveStartAlpha(@NonNull Particle particle) {
        // This animator also writes alpha. So a -1 start follows the value set on the previous
        // update rather than a fixed origin.
        return startAlpha == -1 ? particle.getAlpha() : startAlpha;
    }

    public final int alphaDelta(@NonNull Particle particle) {
        return resolveEndAlpha(particle) - resolveStartAlpha(particle);
    }

    @Override
    public void particleUpdate(@NonNull Particle particle, long timeElapsed) {
        if (timeElapsed >= startTime && timeElapsed <= endTime) {
            // A zero-length window would make progress NaN or infinite, so no alpha is set.
            if (Float.compare(duration, 0) == 0) {
                return;
            }
            float interpolation = interpolator.getInterpolation((timeElapsed - startTime) / duration);
            // For example, start 255, end 0, a window of 0 to 1000 ms, t = 250 and a linear
            // interpolator give 255 - 255 * 0.25 = 191.25, which truncates to 191.
            int alpha = (int) (resolveStartAlpha(particle) + alphaDelta(particle) * interpolation);
            particle.setAlpha(alpha);
        }
    }

}
