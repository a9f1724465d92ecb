package com.huawei.particular.animator;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

/**
 * An animation that updates a particle each frame from the time elapsed since it was emitted.
 */
public interface IParticleAnimator {
    void particleUpdate(@NonNull Particle particle, long timeElapsed);
}
