package com.huawei.gfxEngine.effect.particular.panel;

import com.huawei.gfxEngine.effect.KeyFrameParser;
import com.huawei.gfxEngine.effect.Property;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.math.Vec3;

/**
 * The world transform panel: a rotation and an offset applied to the whole particle system, each
 * axis keyframed; an axis without keyframes is 0.
 */
public class WorldTransform {
    public Property<Float> rotationX = new Property<>();
    public Property<Float> rotationY = new Property<>();
    public Property<Float> rotationZ = new Property<>();
    public Property<Float> offsetX = new Property<>();
    public Property<Float> offsetY = new Property<>();
    public Property<Float> offsetZ = new Property<>();

    public Vec3 getRotation(TimeStamp curTs) {
        return new Vec3(value(curTs, rotationX), value(curTs, rotationY), value(curTs, rotationZ));
    }

    public Vec3 getOffset(TimeStamp curTs) {
        return new Vec3(value(curTs, offsetX), value(curTs, offsetY), value(curTs, offsetZ));
    }

    private static float value(TimeStamp curTs, Property<Float> property) {
        return property.array() != null ? KeyFrameParser.getFloatValue(curTs, property.array(), 0) : 0;
    }
}
