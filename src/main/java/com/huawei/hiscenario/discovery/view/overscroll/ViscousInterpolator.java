/*
 * Maps animation progress through a viscous-fluid curve: the input is multiplied by the scale,
 * rises slowly along x - (1 - e^-x) up to 1, then approaches a limit exponentially. The
 * constructor precomputes a factor and an offset so that an input of 1 ends at about 1.
 */
package com.huawei.hiscenario.discovery.view.overscroll;

import android.view.animation.Interpolator;

public final class ViscousInterpolator implements Interpolator {
    /**
     * Controls the viscous fluid effect (how much of it)
     */
    private static final float VISCOUS_FLUID_SCALE = 4.5f;
    private final float CURRENT_VISCOUS_SCALE; // 当前使用的粘滞缩放系数

    private final float VISCOUS_FLUID_NORMALIZE;
    private final float VISCOUS_FLUID_OFFSET;

    public ViscousInterpolator() {
        this(VISCOUS_FLUID_SCALE);
    }

    public ViscousInterpolator(float scale) {
        this.CURRENT_VISCOUS_SCALE = scale;
        // viscousFluid(scale, 1) is the raw curve's value at the end of the animation; dividing by
        // it rescales every result, so getInterpolation(1) returns about 1 for any positive scale.
        this.VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(CURRENT_VISCOUS_SCALE, 1.0f);
        this.VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(CURRENT_VISCOUS_SCALE, 1.0f);
    }

    private float viscousFluid(final float scale, float x) {
        float thisX = x;
        // 按缩放系数放大输入
        thisX *= scale;
        float result; // 缩放后的插值结果
        // Both branches give 1/e at thisX = 1, so the curve is continuous. Input 0 gives 0 - (1 -
        // 1) = 0, which getInterpolation returns without the offset.
        if (thisX < 1.0f) {
            // 小于1时使用 x - (1 - e^(-x))
            result = thisX - (1.0f - (float) Math.exp(-thisX));
        } else {
            float start = 0.36787945f; // 即 1/e
            result = start + (1.0f - (float) Math.exp(1.0f - thisX)) * (1.0f - start);
        }
        return result;
    }

    @Override
    public float getInterpolation(float input) {
        // 对当前的缩放结果再进行归一化
        final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(CURRENT_VISCOUS_SCALE, input);
        if (interpolated > 0) {
            return interpolated + VISCOUS_FLUID_OFFSET;
        }
        return interpolated;
    }
}
