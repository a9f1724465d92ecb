/*
 * Sets a particle's starting velocity from a random speed and a random direction in degrees, which
 * is converted to radians and split into X and Y components.
 */
package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;
import com.huawei.particular.utils.RandomUtil;

/**
 * 速度型属性
 */
public class ParticleSpeed implements IParticleProperty {
    public float minSpeed;
    public float maxSpeed;
    public int minAngle;
    public int maxAngle;

    @Override
    public void initProperty(@NonNull Particle particle) {
        double speed = (RandomUtil.randomFloat((maxSpeed - minSpeed))) + minSpeed;

        int angle = minAngle;
        if (maxAngle != minAngle) {
            angle = RandomUtil.randomInt(maxAngle - minAngle) + minAngle;
        }
        // For example, angle 180 and speed 5 give velocityX -5 and velocityY of about 0.
        double conAngle = Math.toRadians(angle);
        particle.setVelocityX((float) (speed * Math.cos(conAngle)));
        particle.setVelocityY((float) (speed * Math.sin(conAngle)));
    }
}
