/*
 * Describes how each particle looks and lives: its lifetime, shape type, size, opacity, color,
 * rotation, blend mode, and glow and streak settings. Most settings are Property objects. Each
 * getter checks whether its property holds a keyframe array. If it does, the getter samples it
 * through KeyFrameParser at the given TimeStamp and optional seed TimeStamp; if not, it returns a
 * fixed default equal to the fallback it passes to the parser. Every getter has a one-argument
 * overload that forwards a null seed, and getRotation and getRotationSpeed use the particle Type
 * to decide which axes of the nested Rotation object to sample.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import android.animation.TimeInterpolator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gfxEngine.effect.KeyFrameParser;
import com.huawei.gfxEngine.effect.Property;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.math.Vec3;

public class Particle {
    public Property<Float> lifeDuration = new Property<>();
    /**
     * Defaults to Sprite, so getRotation and getRotationSpeed sample all three axes until the type
     * is changed.
     */
    public Type type = Type.Sprite;
    public Property<Float> aspectRatio = new Property<>();
    public Property<Vec3> scale = new Property<>();
    public Rotation rotation = new Rotation();
    public Property<Float> size = new Property<>();
    public Property<Float> opacity = new Property<>();
    public Property<Integer> color = new Property<>();
    public BlendMode blendMode = BlendMode.Normal;
    public Glow glow = new Glow();
    public Streaklet streaklet = new Streaklet();

    // Sphere control property
    public float feather;

    public boolean unmult;

    /**
     * These are percentages: getLifeRandom, getSizeRandom and getOpacityRandom divide them by 100,
     * so a value of 25 becomes 0.25.
     */
    public float lifeRandom;
    public float sizeRandom;
    public float opacityRandom;
    public float colorRadom;

    /**
     * Nothing in this class assigns these interpolators, so they stay null until set elsewhere;
     * the getters return them as they are, and callers must allow for null.
     */
    public TimeInterpolator sizeOverLife;
    public TimeInterpolator opacityOverLife;
    public TimeInterpolator colorOverLife;
    public TimeInterpolator blendModeOverLife;

    /**
     * Same as passing a null seed timestamp to the two-argument form.
     */
    public long getLifeDuration(@NonNull TimeStamp timeStamp) {
        return getLifeDuration(timeStamp, null);
    }

    /**
     * The keyframed value is scaled by 1000 and cast to long, which drops any fraction: 2.5 gives
     * 2500 and 2.7519 gives 2751. With no keyframe array the result is 3000, the same as the
     * parser fallback of 3.0 scaled by 1000.
     */
    public long getLifeDuration(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        long lifeTime;
        if (lifeDuration.array() != null) {
            lifeTime = (long)(KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, lifeDuration.array(), 3.0f) * 1000);
        } else {
            lifeTime = 3000;
        }
        return lifeTime;
    }

    /**
     * Converts the percentage to a fraction, so 40 becomes 0.4; there is no clamping, and a value
     * above 100 gives a fraction above 1.
     */
    public float getLifeRandom() {
        return lifeRandom / 100.0f;
    }

    public Type getParticleType() {
        return type;
    }

    public float getSphereFeather() {
        return feather;
    }

    public float getAspectRatio(@NonNull TimeStamp timeStamp) {
        return getAspectRatio(timeStamp, null);
    }

    /**
     * Falls back to 1.0 both when no keyframes exist and inside the parser call, so an unset ratio
     * leaves shapes unstretched.
     */
    public float getAspectRatio(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        float aspectRatioValue;
        if (aspectRatio.array() != null) {
            aspectRatioValue = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp,  aspectRatio.array(), 1.0f);
        } else {
            aspectRatioValue = 1.0f;
        }
        return aspectRatioValue;
    }

    public Vec3 getScale(@NonNull TimeStamp timeStamp) {
        return getScale(timeStamp, null);
    }

    /**
     * The uniform Vec3(1.0f) fallback is built anew on each call, both for the parser and for the
     * unset branch.
     */
    public Vec3 getScale(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        Vec3 scaleValue;
        if (scale.array() != null) {
            scaleValue = KeyFrameParser.getVec3Value(timeStamp, seedTimeStamp, scale.array(), new Vec3(1.0f));
        } else {
            scaleValue = new Vec3(1.0f);
        }
        return scaleValue;
    }

    public Vec3 getRotation(@NonNull TimeStamp timeStamp) {
        return getRotation(timeStamp, null);
    }

    /**
     * The Sprite and Textured_Polygon variants sample X, Y and Z, while Cloudlet and Star sample
     * only Z and keep X and Y at 0. Sphere, Glow_Sphere, Streaklet, Square and Circle get a
     * default-constructed Vec3 and sample nothing. A constant added to Type lands in that default
     * branch unless it is listed here.
     */
    public Vec3 getRotation(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        Vec3 ret;
        switch (type) {
            case Sprite:
            case Sprite_Colorize:
            case Sprite_Fill:
            case Textured_Polygon:
            case Textured_Polygon_Colorize:
            case Textured_Polygon_Fill:
                float rx = getRotationX(timeStamp, seedTimeStamp);
                float ry = getRotationY(timeStamp, seedTimeStamp);
                float rz = getRotationZ(timeStamp, seedTimeStamp);
                ret = new Vec3(rx, ry, rz);
                break;
            case Cloudlet:
            case Star:
                float zz = getRotationZ(timeStamp, seedTimeStamp);
                ret = new Vec3(0, 0, zz);
                break;
            default:
                ret = new Vec3();
        }
        return ret;
    }

    public float getRotationX(@NonNull TimeStamp timeStamp){
        return getRotationX(timeStamp, null);
    }

    /**
     * Returns 0 when rotation.rotateX has no keyframe array, matching the 0 fallback given to the
     * parser; the Y and Z getters below follow the same pattern on their own Rotation properties.
     */
    public float getRotationX(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotateX.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotateX.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRotationY(@NonNull TimeStamp timeStamp){
        return getRotationY(timeStamp, null);
    }

    public float getRotationY(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotateY.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotateY.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRotationZ(@NonNull TimeStamp timeStamp){
        return getRotationZ(timeStamp, null);
    }

    public float getRotationZ(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotateZ.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotateZ.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRandomRotation(@NonNull TimeStamp timeStamp){
        return getRandomRotation(timeStamp, null);
    }

    /**
     * Reads rotation.randomRotation as a raw keyframed value with no division by 100, and returns
     * 0 when it is unset.
     */
    public float getRandomRotation(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.randomRotation.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.randomRotation.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public Vec3 getRotationSpeed(@NonNull TimeStamp timeStamp){
        return getRotationSpeed(timeStamp, null);
    }

    /**
     * Groups the types exactly as getRotation does but reads the rotationSpeed properties; keep
     * both switches in step when Type changes.
     */
    public Vec3 getRotationSpeed(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        Vec3 ret;
        switch (type) {
            case Sprite:
            case Sprite_Colorize:
            case Sprite_Fill:
            case Textured_Polygon:
            case Textured_Polygon_Colorize:
            case Textured_Polygon_Fill:
                float x = getRotationSpeedX(timeStamp, seedTimeStamp);
                float y = getRotationSpeedY(timeStamp, seedTimeStamp);
                float z = getRotationSpeedZ(timeStamp, seedTimeStamp);
                ret = new Vec3(x, y, z);
                break;
            case Cloudlet:
            case Star:
                float zzz = getRotationSpeedZ(timeStamp, seedTimeStamp);
                ret = new Vec3(0, 0, zzz);
                break;
            default:
                ret = new Vec3();
        }
        return ret;
    }

    public float getRotationSpeedX(@NonNull TimeStamp timeStamp){
        return getRotationSpeedX(timeStamp, null);
    }

    public float getRotationSpeedX(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotationSpeedX.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotationSpeedX.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRotationSpeedY(@NonNull TimeStamp timeStamp){
        return getRotationSpeedY(timeStamp, null);
    }

    public float getRotationSpeedY(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotationSpeedY.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotationSpeedY.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRotationSpeedZ(@NonNull TimeStamp timeStamp){
        return getRotationSpeedZ(timeStamp, null);
    }

    public float getRotationSpeedZ(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.rotationSpeedZ.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.rotationSpeedZ.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRandomSpeedRotate(@NonNull TimeStamp timeStamp){
        return getRandomSpeedRotate(timeStamp, null);
    }

    /**
     * Both random-speed getters return the raw keyframed value, or 0 when unset, without the
     * percentage-to-fraction step used by getLifeRandom.
     */
    public float getRandomSpeedRotate(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.randomSpeedRotate.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.randomSpeedRotate.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public float getRandomSpeedDistribution(@NonNull TimeStamp timeStamp){
        return getRandomSpeedDistribution(timeStamp, null);
    }

    public float getRandomSpeedDistribution(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret;
        if (rotation.randomSpeedDistribution.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, rotation.randomSpeedDistribution.array(), 0);
        } else {
            ret = 0;
        }
        return ret;
    }

    public Float getSize(@NonNull TimeStamp timeStamp) {
        return getSize(timeStamp, null);
    }

    /**
     * Returns a boxed Float that is never null on either path. An unset size yields 0, unlike
     * getAspectRatio and getScale, whose unset defaults are 1.
     */
    public Float getSize(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        Float sizeValue;
        if (size.array() != null) {
            float value = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, size.array(), 0.0f);
            sizeValue = value;
        } else {
            sizeValue = 0f;
        }
        return sizeValue;
    }

    /**
     * Percentage to fraction, so 50 becomes 0.5.
     */
    public float getSizeRandom() {
        return sizeRandom / 100.0f;
    }

    public TimeInterpolator getSizeOverLife() {
        return sizeOverLife;
    }

    public float getOpacity(@NonNull TimeStamp timeStamp) {
        return getOpacity(timeStamp, null);
    }

    /**
     * Falls back to 100.0 when unset, the same value passed to the parser; unlike
     * getOpacityRandom, no division by 100 is applied.
     */
    public float getOpacity(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        float opacityValue;
        if (opacity.array() != null) {
            opacityValue = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, opacity.array(), 100.0f);
        } else {
            opacityValue = 100.0f;
        }
        return opacityValue;
    }

    public float getOpacityRandom() {
        return opacityRandom / 100.0f;
    }

    public TimeInterpolator getOpacityOverLife() {
        return opacityOverLife;
    }

    public int getColor(@NonNull TimeStamp timeStamp) {
        return getColor(timeStamp, null);
    }

    /**
     * Uses getColorValue rather than getFloatValue, so the color is read as an int. 0xFFFFFFFF,
     * which is opaque white as an Android ARGB int, serves as both the parser fallback and the
     * unset value.
     */
    public int getColor(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp) {
        int colorValue;
        if (color.array() != null) {
            colorValue = KeyFrameParser.getColorValue(timeStamp, seedTimeStamp, color.array(), 0xFFFFFFFF);
        } else {
            colorValue  = 0xFFFFFFFF;
        }
        return colorValue;
    }

    public TimeInterpolator getColorOverLife() {
        return colorOverLife;
    }

    /**
     * The getRotation and getRotationSpeed switches match on these constants by name, and any
     * constant they do not list takes their default branch.
     */
    public enum Type {
        Sphere,
        Glow_Sphere,
        Star,
        Cloudlet,
        Streaklet,
        Sprite,
        Sprite_Colorize,
        Sprite_Fill,
        Textured_Polygon,
        Textured_Polygon_Colorize,
        Textured_Polygon_Fill,
        Square,
        Circle
    }

    /**
     * Uses fixed defaults of 300, 25 and 100. Its BlendMode is a separate three-value enum from
     * Particle.BlendMode, so values of one cannot be assigned to the other.
     */
    public static class Glow {
        public int size = 300;
        public int opacity = 25;
        public int feather = 100;
        public BlendMode blendMode = BlendMode.Normal;

        public enum BlendMode {
            Normal,
            Add,
            Screen
        }
    }

    /**
     * Holds its settings as Integer properties, and no getter in this class reads them.
     */
    public static class Streaklet {
        public Property<Integer> randomSeed = new Property<>();
        public Property<Integer> noStreaks = new Property<>();
        public Property<Integer> streakSize = new Property<>();
    }

    /**
     * Backing store for the rotation getters above. Each Property here is sampled by exactly one
     * two-argument getter, and an unset one yields 0. orientToMotion is a plain flag that those
     * getters do not consult.
     */
    public static class Rotation {
        public boolean orientToMotion;
        public Property<Float> rotateX = new Property<>();
        public Property<Float> rotateY = new Property<>();
        public Property<Float> rotateZ = new Property<>();
        public Property<Float> randomRotation = new Property<>();
        public Property<Float> rotationSpeedX = new Property<>();
        public Property<Float> rotationSpeedY = new Property<>();
        public Property<Float> rotationSpeedZ = new Property<>();
        public Property<Float> randomSpeedRotate = new Property<>();
        public Property<Float> randomSpeedDistribution = new Property<>();
    }

    /**
     * A distinct type from Glow.BlendMode and Rendering.BlendMode even where names match; a
     * Particle starts at Normal.
     */
    public enum BlendMode {
        Normal,
        Add,
        Screen,
        Lighten,
        NormalAddOverLife,
        NormalScreenOverLife
    }

    public enum SetColor {
        AtStart,
        OverLife,
        RandomFromGradient,
        FromLightEmitter
    }
}
