/*
 * Sets a particle's starting acceleration: a magnitude drawn from the minAcceleration to
 * maxAcceleration span and a direction in degrees from the minAngle to maxAngle span are turned
 * into X and Y parts.
 */
package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;
import com.huawei.particular.utils.RandomUtil;

/**
 * 加速度型属性
 */
public class ParticleAcceleration implements IParticleProperty {
    public float minAcceleration;
    public float maxAcceleration;
    public int minAngle;
    public int maxAngle;

    @Override
    public void initProperty(@NonNull Particle particle) {

        float angle = minAngle;
        if (maxAngle != minAngle) {
            angle = RandomUtil.randomInt(maxAngle - minAngle) + minAngle;
        }
        double rawAccel = ((RandomUtil.randomFloat((maxAcceleration - minAcceleration))) + minAcceleration);
        // Degrees to radians. For example, 90 gives PI/2, so cos is 0 and all of the acceleration
        // goes to Y.
        double conAngle = (float) (angle * Math.PI / 180);
        particle.setAccelX((float) (rawAccel * Math.cos(conAngle)));
        particle.setAccelY((float) (rawAccel * Math.sin(conAngle)));
    }
}
