package com.huawei.particular;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {
    @Test
    public void recycledParticlesAreEmittedOnceEach() {
        ParticleSystem system = new ParticleSystem(3, 1000L);
        system.emitParticle(0L);
        system.emitParticle(0L);
        system.recycle();
        for (int i = 0; i < 3; i++) {
            system.emitParticle(10L);
        }
        assertEquals(3, system.getActiveParticles().size());
        assertEquals(3, new HashSet<>(system.getActiveParticles()).size());
    }
}
