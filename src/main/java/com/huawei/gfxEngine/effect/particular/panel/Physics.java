/*
 * Holds the physics settings for particle motion: the chosen Model, a physics time factor,
 * gravity, and nested Air and Bounce groups. Both groups are allocated up front whatever the
 * model, so switching model never leaves a null group. The wind getters are the only computed
 * values. Each axis tries a keyframe array first, then an Expression evaluated at the timestamp's
 * milliseconds, and otherwise returns 0; getWind gathers the three axes into one Vec3.
 */
package com.huawei.gfxEngine.effect.particular.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gfxEngine.effect.Expression;
import com.huawei.gfxEngine.effect.KeyFrameParser;
import com.huawei.gfxEngine.effect.Property;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.math.Vec2;
import com.huawei.gfxEngine.math.Vec3;

public class Physics {
    public Model model = Model.Air;
    public Property<Float> physicsTimeFactor = new Property<>();

    public Air air = new Air();
    public Bounce bounce = new Bounce();

    /**
     * A plain float that stays 0 until set, outside the keyframed Property scheme.
     */
    public float gravity;

    public Vec3 getWind(@NonNull TimeStamp timeStamp){
        return getWind(timeStamp, null);
    }

    /**
     * Each axis resolves on its own, so X may come from keyframes while Y comes from an expression
     * and Z is 0.
     */
    public Vec3 getWind(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float x = getWindX(timeStamp, seedTimeStamp);
        float y = getWindY(timeStamp, seedTimeStamp);
        float z = getWindZ(timeStamp, seedTimeStamp);
        Vec3 ret = new Vec3(x, y, z);
        return ret;
    }

    public float getWindX(@NonNull TimeStamp timeStamp){
        return getWindX(timeStamp, null);
    }

    /**
     * Keyframes win over an expression when both are present. Only the keyframe path receives the
     * seed timestamp, while the expression is evaluated from timeStamp.getTimeMs() alone. With
     * neither, ret keeps its 0.0 initial value.
     */
    public float getWindX(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret = 0.0f;
        if (air.windX.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, air.windX.array(), 0);
        } else {
            Expression<Float> tempExp = air.windX.getExpression();
            if (tempExp != null) {
                ret = tempExp.current(timeStamp.getTimeMs());
            }
        }
        return ret;
    }

    public float getWindY(@NonNull TimeStamp timeStamp){
        return getWindY(timeStamp, null);
    }

    /**
     * Same resolution order as getWindX, applied to air.windY.
     */
    public float getWindY(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret = 0.0f;
        if (air.windY.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, air.windY.array(), 0);
        } else {
            Expression<Float> tempExp = air.windY.getExpression();
            if (tempExp != null) {
                ret = tempExp.current(timeStamp.getTimeMs());
            }
        }
        return ret;
    }

    public float getWindZ(@NonNull TimeStamp timeStamp){
        return getWindZ(timeStamp, null);
    }

    /**
     * Same resolution order as getWindX, applied to air.windZ.
     */
    public float getWindZ(@NonNull TimeStamp timeStamp , @Nullable TimeStamp seedTimeStamp){
        float ret = 0.0f;
        if (air.windZ.array() != null) {
            ret = KeyFrameParser.getFloatValue(timeStamp, seedTimeStamp, air.windZ.array(), 0);
        } else {
            Expression<Float> tempExp = air.windZ.getExpression();
            if (tempExp != null) {
                ret = tempExp.current(timeStamp.getTimeMs());
            }
        }
        return ret;
    }

    public enum Model {
        Air,
        Bounce
    }

    public static class Air {
        /**
         * Off plus nine paths, each with an HQ counterpart; motionPath starts at Off.
         */
        public enum MotionPath {
            Off,

            Path_1,
            Path_2,
            Path_3,
            Path_4,
            Path_5,
            Path_6,
            Path_7,
            Path_8,
            Path_9,

            Path_1_HQ,
            Path_2_HQ,
            Path_3_HQ,
            Path_4_HQ,
            Path_5_HQ,
            Path_6_HQ,
            Path_7_HQ,
            Path_8_HQ,
            Path_9_HQ
        }
        public MotionPath motionPath = MotionPath.Off;
        public Property<Float> spinAmplitude = new Property<>();
        /**
         * Starts at 1.0, while the other plain numbers and flags in Air start at 0 or false.
         */
        public float spinFrequency = 1.0f;
        public float fadeinSpin;
        public float resistance;
        public boolean resistanceRotation;
        /**
         * The three wind properties are the only Air fields read by getters in this class.
         */
        public Property<Float> windX = new Property<>();
        public Property<Float> windY = new Property<>();
        public Property<Float> windZ = new Property<>();
        public boolean visualizeFields;

        public Turbulence turbulence = new Turbulence();

        /**
         * Fades in over 0.5 with a Smooth curve by default, and its other settings are properties
         * that no getter here reads.
         */
        public static class Turbulence {
            public Property<Float> affectSize = new Property<>();
            public Property<Float> affectPosition = new Property<>();
            public float fadeinTime = 0.5f;
            public FadeinCurve fadeinCurve = FadeinCurve.Smooth;
            public float moveWithWind;
            public Property<Float> scale = new Property<>();
            public Property<Integer> complexity = new Property<>();
            public Property<Float> octaveMultiplier = new Property<>();
            public Property<Float> octaveScale = new Property<>();
            public Property<Float> evolutionSpeed = new Property<>();
            public Property<Float> evolutionOffset = new Property<>();
            public Property<Float> offsetX = new Property<>();
            public Property<Float> offsetY = new Property<>();
            public Property<Float> offsetZ = new Property<>();

            public enum FadeinCurve {
                Linear,
                Smooth
            }
        }

        public Spherical spherical = new Spherical();

        /**
         * The position is split into an XY Vec2 property and a separate Z float property, so both
         * must be set to place the sphere in 3D.
         */
        public static class Spherical {
            public Property<Float> strength = new Property<>();
            public Property<Vec2> positionXY = new Property<>();
            public Property<Float> postionZ = new Property<>();
            public Property<Float> radius = new Property<>();
            public Property<Float> feather = new Property<>();
        }
    }

    /**
     * bounce, bounceRandom and slide are ints that start at 0, and the floor and wall layer enums
     * offer only None.
     */
    public static class Bounce {
        public FloorLayer floorLayer = FloorLayer.None;
        public FloorMode floorMode = FloorMode.InfinitePlane;
        public int bounce;
        public int bounceRandom;

        public WallLayer wallLayer = WallLayer.None;
        public WallMode wallMode = WallMode.InfinitePlane;

        public CollisionEvent collisionEvent = CollisionEvent.Bounce;
        public int slide;

        public enum FloorLayer {
            None,
        }

        public enum FloorMode {
            InfinitePlane,
            LayerSize,
            LayerAlpha,
        }

        public enum WallLayer {
            None,
        }

        public enum WallMode {
            InfinitePlane,
            LayerSize,
            LayerAlpha,
        }

        /**
         * The trailing commas in these enums are legal Java and add no constant; collisionEvent
         * starts at Bounce.
         */
        public enum CollisionEvent {
            Bounce,
            Slide,
            Stick,
            Kill,
        }
    }
}
