/*
 * Groups several particle properties so they can be applied as one. addProperty appends to a list,
 * and initProperty runs each entry's initProperty on the same particle in insertion order, so a
 * later entry overwrites fields set by an earlier one.
 */
package com.huawei.particular.property;

import androidx.annotation.NonNull;

import com.huawei.particular.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合属性
 */
public class ParticleProperties implements IParticleProperty {

    /**
     * 子属性集合
     */
    public List<IParticleProperty> properties;

    public ParticleProperties() {
        this.properties = new ArrayList<>();
    }

    /**
     * 添加子属性
     *
     * @param property 子属性
     */
    public void addProperty(@NonNull IParticleProperty property) {
        // The list is public and can be set to null from outside, so it is recreated before
        // adding.
        if (null == properties) {
            properties = new ArrayList<>();
        }
        properties.add(property);
    }

    @Override
    public void initProperty(@NonNull Particle particle) {

        // 遍历属性集合依次初始化粒子属性
        for (IParticleProperty property : properties) {
            property.initProperty(particle);
        }
    }
}
