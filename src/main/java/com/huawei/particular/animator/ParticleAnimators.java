/*
 * Acts as one animator that forwards each particle update to every animator in its list, in
 * insertion order. Later animators therefore see changes made by earlier ones.
 */
package com.huawei.particular.animator;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护粒子效果的具体动画集合
 */
public class ParticleAnimators implements IParticleAnimator {
    /**
     * 具体的动画集合
     */
    public List<IParticleAnimator> animators = new ArrayList<IParticleAnimator>();

    public void addAnimator(@NonNull IParticleAnimator animator) {
        // If the list field was set to null from outside, a new empty list replaces it.
        if (animators == null) {
            animators = new ArrayList<IParticleAnimator>();
        }
        animators.add(animator);
    }

    @Override
    public void particleUpdate(@NonNull Particle particle, long timeElapsed) {
        for (IParticleAnimator animator : animators) {
            animator.particleUpdate(particle, timeElapsed);
        }
    }

}
