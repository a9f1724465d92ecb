/*
 * Stores a light's animatable parameters, each as a Property whose keyframe array is sampled at a
 * TimeStamp. Each getter pair follows one path: the one-argument form passes a null start time to
 * the two-argument form. The two-argument form hands the keyframe array to KeyFrameParser, or
 * returns a fixed default when the array is null. castShadows is the one setting kept as a plain
 * field rather than a keyframed Property.
 */
package com.huawei.gfxEngine.effect.light.panel;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gfxEngine.effect.KeyFrameParser;
import com.huawei.gfxEngine.effect.Property;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.math.Vec3;

/**
 * @Description 光源的所有参数：路径、动画、逐帧参数，场景假设为世界坐标系，单位为像素， 原点坐标为左下角，单位向量Z指向屏幕内部，X向右，Y向上
 */
public class LightOptions {
    public enum FallOff {
        None,
        Smooth,
        InverseSquareClamped,
    }

    /** Point light 专有 */
    public Property<Vec3> position;
    public Property<Float> intensity;
    public Property<Integer> color;
    public Property<FallOff> fallOff;
    public Property<Float> radius;
    public Property<Float> fallOffDistance;
    /**
     * This is a plain boolean, so it cannot change over time; it stays false unless set, because
     * the constructor leaves it alone.
     */
    public boolean castShadows;
    public Property<Float> shadowDarkness;
    public Property<Float> shadowDiffusion;

    /**
     * Each keyframed field gets its own empty Property, so the getters can call array() without
     * first checking the field for null; castShadows is not a Property and is skipped.
     */
    public LightOptions() {
        this.position = new Property<Vec3>();
        this.intensity = new Property<Float>();
        this.color = new Property<Integer>();
        this.fallOff = new Property<FallOff>();
        this.radius = new Property<Float>();
        this.fallOffDistance = new Property<Float>();
        this.shadowDarkness = new Property<Float>();
        this.shadowDiffusion = new Property<Float>();
    }

    public Vec3 getPosition(@NonNull TimeStamp ts) {
        return getPosition(ts, null);
    }

    /**
     * Returns null rather than a zero vector when no keyframes are set, and null is also the
     * fallback argument given to the parser, so callers must handle a null position.
     */
    public Vec3 getPosition(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.position.array() != null) {
            return KeyFrameParser.getVec3Value(ts, startTs, this.position.array(), null);
        }
        return null;
    }

    public float getIntensity(@NonNull TimeStamp ts) {
        return getIntensity(ts, null);
    }

    /**
     * Both the no-keyframe path and the parser fallback use 0f, so a light with no intensity
     * keyframes has zero intensity.
     */
    public float getIntensity(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.intensity.array() != null) {
            return KeyFrameParser.getFloatValue(ts, startTs, this.intensity.array(), 0f);
        }
        return 0f;
    }

    public int getColor(@NonNull TimeStamp ts) {
        return getColor(ts, null);
    }

    public int getColor(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.color.array() != null) {
            // The color is an ARGB int; Color.WHITE serves both as the parser fallback and as the
            // result when no keyframes exist.
            return KeyFrameParser.getIntValue(ts, startTs, this.color.array(), Color.WHITE);
        }
        return Color.WHITE;
    }

    public FallOff getFallOff(@NonNull TimeStamp ts) {
        return getFallOff(ts, null);
    }

    public FallOff getFallOff(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.fallOff.array() != null) {

        }
        return FallOff.None;
    }

    public float getRadius(@NonNull TimeStamp ts) {
        return getRadius(ts, null);
    }

    /**
     * Radius, falloff distance, shadow darkness and shadow diffusion follow the same pattern as
     * intensity: float sampling with 0f as the default.
     */
    public float getRadius(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.radius.array() != null) {
            return KeyFrameParser.getFloatValue(ts, startTs, this.radius.array(), 0f);
        }
        return 0f;
    }

    public float getFallOffDistance(@NonNull TimeStamp ts) {
        return getFallOffDistance(ts, null);
    }

    public float getFallOffDistance(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.fallOffDistance.array() != null) {
            return KeyFrameParser.getFloatValue(ts, startTs, this.fallOffDistance.array(), 0f);
        }
        return 0f;
    }

    public float getShadowDarkness(@NonNull TimeStamp ts) {
        return getShadowDarkness(ts, null);
    }

    public float getShadowDarkness(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.shadowDarkness.array() != null) {
            return KeyFrameParser.getFloatValue(ts, startTs, this.shadowDarkness.array(), 0f);
        }
        return 0f;
    }

    public float getShadowDiffusion(@NonNull TimeStamp ts) {
        return getShadowDiffusion(ts, null);
    }

    public float getShadowDiffusion(@NonNull TimeStamp ts, @Nullable TimeStamp startTs) {
        if (this.shadowDiffusion.array() != null) {
            return KeyFrameParser.getFloatValue(ts, startTs, this.shadowDiffusion.array(), 0f);
        }
        return 0f;
    }
}
