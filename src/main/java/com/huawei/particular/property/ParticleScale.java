/*
 * Picks one scale factor per particle from the minScale to maxScale span and stores it as both the
 * initial scale and the current scale; the bounds are fixed at construction.
 */
package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;
import com.huawei.particular.utils.RandomUtil;

/**
 * 缩放型属性
 */
public class ParticleScale implements IParticleProperty {
    public final float minScale;
    public final float maxScale;

    public ParticleScale(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public void initProperty(@NonNull Particle particle) {
        // When the bounds match, no random draw is made, since maxScale then equals minScale.
        float factor = maxScale;
        if (maxScale != minScale) {
            factor = (RandomUtil.randomFloat(maxScale - minScale)) + minScale;
        }

        particle.setInitialScale(factor);
        particle.setScale(factor);
    }
}
