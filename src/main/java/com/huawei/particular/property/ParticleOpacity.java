/*
 * Gives each particle a starting alpha drawn from the minOpacity to maxOpacity span, or exactly
 * minOpacity when the bounds match, and copies that value into its target alpha.
 */
package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;
import com.huawei.particular.utils.RandomUtil;

/**
 * 透明度型属性
 */
public class ParticleOpacity implements IParticleProperty {
    public int minOpacity;
    public int maxOpacity;

    @Override
    public void initProperty(@NonNull Particle particle) {

        if (maxOpacity == minOpacity) {
            particle.setAlpha(minOpacity);
        } else {
            particle.setAlpha(RandomUtil.randomInt(maxOpacity - minOpacity) + minOpacity);
        }
        particle.setTargetAlpha(particle.getAlpha());
    }
}
