package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

/**
 * A property that sets a particle's start values when the particle is emitted.
 */
public interface IParticleProperty {
    void initProperty(@NonNull Particle particle);
}
