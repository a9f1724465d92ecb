/*
 * Groups the five animated properties of a layer transform and evaluates each at a given time
 * through KeyFrameParser, interpolating between the key frames around that time. The overloads
 * without startTs pass null, so the first segment starts at second 0, frame 0.
 */
package com.huawei.gfxEngine.effect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gfxEngine.math.Vec2;

/**
 * Aep Transform
 */
public class Transform {
    public Property<Vec2> anchorPoint;
    public Property<Vec2> position;
    public Property<Vec2> scale;
    public Property<Float> rotation;
    public Property<Float> opacity;

    public Transform(){
        anchorPoint = new Property<>();
        position = new Property<>();
        scale = new Property<>();
        rotation = new Property<>();
        opacity = new Property<>();
    }

    public Vec2 getAnchorPoint(@NonNull TimeStamp curTs){
        return getAnchorPoint(curTs, null);
    }

    public Vec2 getAnchorPoint(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs){
        // With no KeyFrameArray, or no key frame that KeyFrameParser can resolve, the result is
        // null; position and scale behave the same way.
        return anchorPoint.array() != null ? KeyFrameParser.getVec2Value(curTs, startTs, anchorPoint.array(), null)
                : null;
    }

    public Vec2 getPosition(@NonNull TimeStamp curTs){
        return getPosition(curTs, null);
    }

    public Vec2 getPosition(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs){
        return position.array() != null ?  KeyFrameParser.getVec2Value(curTs, startTs, position.array(), null)
                : null;
    }

    public Vec2 getScale(@NonNull TimeStamp curTs){
        return getScale(curTs, null);
    }

    public Vec2 getScale(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs){
        return  scale.array() != null ?  KeyFrameParser.getVec2Value(curTs, startTs, scale.array(), null)  : null;
    }

    public float getRotation(@NonNull TimeStamp curTs){
        return getRotation(curTs, null);
    }

    public float getRotation(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs){
        // Rotation falls back to 0 when nothing is keyed.
        return rotation.array() != null ?  KeyFrameParser.getFloatValue(curTs, startTs, rotation.array(), 0)  : 0;
    }

    public float getOpacity(@NonNull TimeStamp curTs){
        return getOpacity(curTs, null);
    }

    public float getOpacity(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs){
        // Opacity falls back to 100, both when the property has no container and when the
        // container holds no key frames.
        return  opacity.array() != null ?  KeyFrameParser.getFloatValue(curTs, startTs, opacity.array(), 100)  : 100;
    }
}
