/*
 * Interpolates a particle's initialScale while its elapsed time lies within [startTime, endTime].
 * A value of -1 for startScale means the particle's current initialScale, and -1 for endScale
 * means its scale. Every field is public and has no constructor, so callers must assign them all
 * before use.
 */
package com.huawei.particular.animator;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

/**
 * 粒子效果的缩放动画
 */
public class ScaleAnimator implements IParticleAnimator {
    /**
     * 动画插值器（允许开发者按照不同的速度曲线方式，执行 动画）
     */
    public Interpolator interpolator;
    /**
     * 起始与结束时间（也就是毫秒数）
     */
    public long startTime;
    public long endTime;
    /**
     * 起始与结束的缩放因子，-1 代表使用粒子自身的值
     */
    public float startScale;
    public float endScale;
    /**
     * 动画持续时间
     */
    public long duration;

    /**
     * 根据当前的时间段，处理每个粒子的缩放效果
     *
     * @param particle    粒子效果
     * @param timeElapsed 已经过的时间
     */
    @Override
    public void particleUpdate(@NonNull Particle particle, long timeElapsed) {
        if (timeElapsed >= startTime && timeElapsed <= endTime) {
            // duration is a separate field, not computed from the times. Progress runs from 0 to 1
            // across the window only when it equals endTime - startTime. A zero value skips the
            // update.
            if (Float.compare(duration, 0) == 0) {
                return;
            }
            // The float cast makes the division fractional. For example, with start 1, end 2,
            // halfway through and a linear interpolator, initialScale becomes 1.5.
            float interpolation = interpolator.getInterpolation((float) (timeElapsed - startTime) / duration);
            particle.setInitialScale(resolveStartScale(particle) + scaleDelta(particle) * interpolation);
        }
    }

    /**
     * 解析缩放的结束值
     *
     * @param particle 粒子
     * @return 动画的结束缩放值
     */
    public final float resolveEndScale(@NonNull Particle particle) {
        return endScale == -1 ? particle.getScale() : endScale;
    }

    /**
     * 解析缩放的起始值
     *
     * @param particle 粒子
     * @return 动画的起始缩放值
     */
    public final float resolveStartScale(@NonNull Particle particle) {
        return startScale == -1 ? particle.getInitialScale() : startScale;
    }

    /**
     * 获取动画的缩放区间差
     *
     * @param particle 粒子
     * @return 动画缩放区间差
     */
    public final float scaleDelta(@NonNull Particle particle) {
        return resolveEndScale(particle) - resolveStartScale(particle);
    }

}
