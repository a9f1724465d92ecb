package com.huawei.gfxEngine.effect.particular.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.huawei.gfxEngine.effect.KeyFrame;
import com.huawei.gfxEngine.effect.KeyFrameParser;
import com.huawei.gfxEngine.effect.Property;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.math.Vec2;
import com.huawei.gfxEngine.math.Vec3;

import java.util.HashMap;

/**
 * Emitter content object
 *
 */
public class Emitter {
    /**
     * Differentiate different behavior
     */
    public enum Behavior {
        Continuous, Explode,
    }
    /**
     * Differentiate different type
     */
    public enum Type {
        Point, Box, Sphere, Grid, Light, Layer, LayerGrid,
    }
    /**
     * Differentiate different PositionSubframe
     */
    public enum PositionSubframe {
        Linear, TenLinear, TenSmooth, Exact,
    }
    /**
     * Differentiate different Direction
     */
    public enum Direction {
        Uniform, Directional, BiDirectional, Disc, Outwards,
    }

    /**
     * Differentiate different Modifier
     */
    public enum Modifier {
        LightIntensity,
    }

    /**
     * Layer emitter specific attribute
     */
    public static class LayerEmitter {
        /**
         * Differentiate different Layer
         */
        public enum Layer {
            None,
        }

        /**
         * Differentiate different layer sampling
         */
        public enum LayerSampling {
            Still, CurrentTime, ParticleBirthTime,
        }

        /**
         * Differentiate different background layer usage
         */
        public enum LayerRGBUsage {
            LightnessSize, LightnessVelocity, LightnessRotation, RGBSizeVelRot, RGBParticleColor, None, RGBSizeVelRotCol, RGBXYZVelocity, RGBXYZVelocityCol,
        }

        /**
         * Layer type
         */
        public Layer layer = Layer.None;

        /**
         * Layer sampling
         */
        public LayerSampling layerSampling = LayerSampling.Still;

        /**
         * Layer RGB usage
         */
        public LayerRGBUsage layerRGBUsage = LayerRGBUsage.RGBParticleColor;
    }

    /**
     * Grid emitter specific attribute
     */
    public static class GridEmitter {
        /**
         * Grid particles in X
         */
        public int particlesInX = 5;

        /**
         * Grid particles in Y
         */
        public int particlesInY = 5;

        /**
         * Grid particles in Z
         */
        public int particlesInZ = 1;
    }

    /**
     * Extra emission settings; no method here reads them.
     */
    public static class EmissionExtras {
        /**
         * Pre run
         */
        public int preRun = 0;

        /**
         * Periodicity random
         */
        public int periodicityRnd = 0;

        /**
         * Use unique seeds for lights
         */
        public boolean lightsUniqueSeeds;
    }

    /**
     * Emitter behavior
     */
    public Behavior behavior = Behavior.Continuous;

    /**
     * Emitter particle production rate
     */
    public Property<Integer> rate = new Property<Integer>();

    /**
     * Emitter type
     */
    public Type type = Type.Box;

    /**
     * Emitter position XY
     */
    public Property<Vec2> positionXY = new Property<Vec2>();

    /**
     * Emitter position Z
     */
    public Property<Float> positionZ = new Property<Float>();

    /**
     * Emitter PositionSubframe
     */
    public PositionSubframe positionSubframe = PositionSubframe.Linear;

    /**
     * Emitter starting direction
     */
    public Property<Direction> direction = new Property<Direction>();

    /**
     * Emitter direction spread
     */
    public Property<Float> directionSpread = new Property<Float>();

    /**
     * Emitter rotation X
     */
    public Property<Float> rotationX = new Property<Float>();

    /**
     * Emitter rotation Y
     */
    public Property<Float> rotationY = new Property<Float>();

    /**
     * Emitter rotation Z
     */
    public Property<Float> rotationZ = new Property<Float>();

    /**
     * Emitter velocity
     */
    public Property<Float> velocity = new Property<Float>();

    /**
     * Emitter velocity random
     */
    public Property<Float> velocityRandom = new Property<Float>();

    /**
     * Emitter velocity distribution
     */
    public Property<Float> velocityDistribution = new Property<Float>();

    /**
     * Emitter velocity from motion
     */
    public Property<Float> velocityFromMotion = new Property<Float>();

    /**
     * Emitter size X
     */
    public Property<Integer> sizeX = new Property<Integer>();

    /**
     * Emitter size Y
     */
    public Property<Integer> sizeY = new Property<Integer>();

    /**
     * Emitter size Z
     */
    public Property<Integer> sizeZ = new Property<Integer>();

    /**
     * Emitter modifier
     */
    public Modifier modifier = Modifier.LightIntensity;

    /**
     * {@link Type Layer}-specific data
     */
    public LayerEmitter layerEmitter = new LayerEmitter();

    /**
     * {@link Type Grid}-specific data
     */
    public GridEmitter gridEmitter = new GridEmitter();

    public EmissionExtras emissionExtras = new EmissionExtras();

    public Property<Integer> randomSeed = new Property<>();

    /**
     * One precomputed frame: frameRate is the interpolated rate in particles per second, curNum
     * the whole particles emitted in that frame.
     */
    private static class FrameRateInfo {

        /**
         * Framerate
         */
        int frameRate;

        /**
         * Current number
         */
        int curNum;

        @Override
        public String toString() {
            return "FrameRateInfo[" + frameRate + ", " + curNum + "]";
        }
    }

    /**
     * Per-frame counts from startTimeStamp to the last rate keyframe, keyed by TimeStamp. Null
     * until the first count is requested.
     */
    private HashMap<TimeStamp, FrameRateInfo> frameRateInfos;
    /**
     * Counts for 60 frames at the last keyframe's rate, keyed 0 to 59.
     */
    private SparseIntArray lastFrameRateInfos;

    /**
     * Get emitter behavior
     *
     * @return emitter behavior
     */
    public Behavior getEmitterBehavior() {
        return behavior;
    }

    /**
     * Get current number
     *
     * @param curTs
     *            current time frame
     * @return current number
     */
    public int getNumForCurrentFrame(@NonNull TimeStamp curTs) {
        return this.getNumForCurrentFrame(curTs, null, false);
    }

    /**
     * Get current number
     *
     * @param curTs
     *            current time frame
     * @param forceInitRate
     *            if forced initial rate
     * @return current number
     */
    public int getNumForCurrentFrame(@NonNull TimeStamp curTs, boolean forceInitRate) {
        return this.getNumForCurrentFrame(curTs, null, forceInitRate);
    }

    /**
     * Get current number
     *
     * @param curTs
     *            current time frame
     * @param startTs
     *            start timeStamp
     * @return current number
     */
    public int getNumForCurrentFrame(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return this.getNumForCurrentFrame(curTs, startTs, false);
    }

    /**
     * Get current number
     *
     * @param curTs
     *            current time frame
     * @param startTs
     *            start timeStamp
     * @param forceInitRate
     *            if forced initial rate
     * @return current number
     */
    public int getNumForCurrentFrame(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, boolean forceInitRate) {
        // The tables are built once and then reused. A later startTs is ignored unless
        // forceInitRate is set, which discards and rebuilds both tables.
        if (frameRateInfos == null || lastFrameRateInfos == null || forceInitRate) {
            // Without startTs, counting starts from a default-constructed TimeStamp.
            initFrameRateInfos(startTs != null ? startTs : new TimeStamp());
        }
        // The HashMap lookup matches by TimeStamp equals/hashCode, not by identity.
        FrameRateInfo info = frameRateInfos.get(curTs);
        // Frames with no precomputed entry fall back to the tail table keyed by curTs.getFrame().
        // SparseIntArray.get returns 0 for an absent key, so only frame numbers 0 to 59 give a
        // nonzero count there.
        return info != null ? info.curNum : lastFrameRateInfos.get(curTs.getFrame());
    }

    /**
     * Precomputes the particle count emitted per frame from the rate keyframes,
     * plus one second of counts at the last rate for frames past the last keyframe.
     */
    private void initFrameRateInfos(TimeStamp startTimeStamp) {
        // Fixed frame rate. The tail loop below runs this many times, giving one second of counts.
        float fps = 60.0f;
        frameRateInfos = new HashMap<TimeStamp, FrameRateInfo>();
        lastFrameRateInfos = new SparseIntArray();

        int rateSize = rate.size();
        KeyFrame<Integer> fromKeyFrame, toKeyFrame;
        TimeStamp fromTimeStamp, toTimeStamp, curTimeStamp;
        // The first segment runs from startTimeStamp to the first keyframe, with both ends set to
        // the first keyframe's value. The rate before the first keyframe is therefore constant.
        fromKeyFrame = toKeyFrame = rate.get(0);
        fromKeyFrame = new KeyFrame<Integer>(startTimeStamp, fromKeyFrame.getValue());
        curTimeStamp = new TimeStamp(startTimeStamp);
        FrameRateInfo rateInfo;
        int rate1, rate2;
        float accNumber = 0.0f, preFrameRate;
        for (int i = 0; i < rateSize; i++) {
            fromTimeStamp = fromKeyFrame.getTimeStamp();
            toTimeStamp = toKeyFrame.getTimeStamp();
            rate1 = fromKeyFrame.getValue();
            rate2 = toKeyFrame.getValue();
            // Advancing before recording fills the frames after fromTimeStamp up to and including
            // toTimeStamp. The start frame itself gets no entry. A keyframe at or before the
            // current frame leaves this loop body unrun.
            while (curTimeStamp.compare(toTimeStamp) < 0) {
                curTimeStamp.add(1);
                rateInfo = new FrameRateInfo();
                float r = curTimeStamp.getInterpolation(fromTimeStamp, toTimeStamp);
                // Linear blend of the two keyframe rates in particles per second, truncated to
                // int. Halfway between 0 and 100, r = 0.5 gives 50.
                rateInfo.frameRate = (int) (rate1 * (1 - r) + rate2 * r);
                // Converts the per-second rate to particles per frame at the fixed 60 fps.
                preFrameRate = rateInfo.frameRate / fps;
                // Carries the fractional part from frame to frame, so a non-integral rate still
                // averages out. At 30 per second each frame adds 0.5 and the counts run 0, 1, 0,
                // 1; at 90 they run 1, 2, 1, 2.
                accNumber += preFrameRate;
                rateInfo.curNum = (int) accNumber;
                // Only the whole part is emitted; the remainder stays in accNumber. It is never
                // reset between segments or before the tail table, so no fraction is lost at
                // keyframe boundaries.
                accNumber -= rateInfo.curNum;
                // Stored under a separate TimeStamp because curTimeStamp keeps changing, and a key
                // changed after insertion could no longer be found.
                frameRateInfos.put(new TimeStamp(curTimeStamp), rateInfo);
            }
            // Stops after the last keyframe, so rate.get is never called with an index equal to
            // rateSize.
            if (i == rateSize - 1) {
                break;
            }
            fromKeyFrame = toKeyFrame;
            toKeyFrame = rate.get(i + 1);
        }

        // Frames past the last keyframe use that keyframe's rate unchanged.
        KeyFrame<Integer> lastKeyFrame = rate.get(rateSize - 1);
        preFrameRate = lastKeyFrame.getValue() / fps;
        // Adds a small offset (0.1 / 60, about 0.0017) before the tail loop. A running sum that
        // float rounding leaves just under a whole number still reaches it.
        accNumber += 0.1f / fps;
        // The tail table is indexed 0 to 59, not by absolute frame.
        int frameNum = 0, n;
        for (int i = 0; i < fps; i++) {
            accNumber += preFrameRate;
            n = (int) accNumber;
            lastFrameRateInfos.put(frameNum++, n);
            accNumber -= n;
        }
    }

    /**
     * Get emitter type
     *
     * @return emitter type
     */
    public Type getEmitterType() {
        return type;
    }

    /**
     * Get emitter position
     *
     * @param curTs
     *            current time frame
     * @return emitter position
     */
    public Vec3 getPosition(@NonNull TimeStamp curTs) {
        return this.getPosition(curTs, null);
    }

    /**
     * Get emitter position
     *
     * @param curTs
     *            current time frame
     * @param startTs
     *            start timeStamp
     * @return emitter position
     */
    public Vec3 getPosition(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        Vec2 pos2d = getPositionXY(curTs, startTs);
        float z = getPositionZ(curTs, startTs);
        return new Vec3(pos2d.x, pos2d.y, z);
    }

    /**
     * Get emitter position in XY
     *
     * @param curTs
     *            current timeStamp
     * @return emitter position in XY
     */
    public Vec2 getPositionXY(@NonNull TimeStamp curTs) {
        return this.getPositionXY(curTs, null);
    }

    /**
     * Get emitter position in XY
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter position in XY
     */
    public Vec2 getPositionXY(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Without keyframes the XY position is a default-constructed Vec2.
        return (positionXY.array() != null) ? KeyFrameParser.getVec2Value(curTs, startTs, positionXY.array(), new Vec2()) : new Vec2();
    }

    /**
     * Get emitter position in Z
     *
     * @param curTs
     *            current timeStamp
     * @return emitter position in Z
     */
    public float getPositionZ(@NonNull TimeStamp curTs) {
        return this.getPositionZ(curTs, null);
    }

    /**
     * Get emitter position in Z
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter position in Z
     */
    public float getPositionZ(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Without keyframes Z is 0.
        return (positionZ.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, positionZ.array(), 0) : 0;
    }

    /**
     * Get direction attribute
     *
     * @param curTs
     *            current timeStamp
     * @return direction attribute
     */
    public Direction getDirection(@NonNull TimeStamp curTs) {
        return this.getDirection(curTs, null);
    }

    /**
     * Get direction attribute
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return direction attribute
     */
    public Direction getDirection(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Only the keyframe with the lowest key is used. SparseArray keeps keys in ascending
        // order, so keyAt(0) is the earliest. curTs and startTs do not affect the result.
        SparseArray<KeyFrame<Direction>> directions = direction.array();
        // With no direction keyframes, Uniform is returned.
        if (directions == null || directions.size() == 0) {
            return Direction.Uniform;
        }
        int frame = directions.keyAt(0);
        KeyFrame<Direction> keyFrame = directions.get(frame);
        return keyFrame.getValue();
    }

    /**
     * Get direction spread
     *
     * @param curTs
     *            current timeStamp
     * @return direction spread
     */
    public float getDirectionSpread(@NonNull TimeStamp curTs) {
        return this.getDirectionSpread(curTs, null);
    }

    /**
     * Get direction spread
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return direction spread
     */
    public float getDirectionSpread(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Spread is stored as a percentage and returned as a fraction. With no keyframes it is
        // 0.2, the same as the parser default of 20 divided by 100.
        return (directionSpread.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, directionSpread.array(), 20) / 100 : 0.2f;
    }

    /**
     * Get emitter rotation XYZ
     *
     * @param curTs
     *            current timeStamp
     * @return emitter rotation XYZ
     */
    public Vec3 getRotation(@NonNull TimeStamp curTs) {
        return this.getRotation(curTs, null);
    }

    /**
     * Get emitter rotation XYZ
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter rotation XYZ
     */
    public Vec3 getRotation(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        float rX = getRotationX(curTs, startTs);
        float rY = getRotationY(curTs, startTs);
        float rZ = getRotationZ(curTs, startTs);
        return new Vec3(rX, rY, rZ);
    }

    /**
     * Get emitter rotation in X
     *
     * @param curTs
     *            current timeStamp
     * @return emitter rotation in X
     */
    public float getRotationX(@NonNull TimeStamp curTs) {
        return this.getRotationX(curTs, null);
    }

    /**
     * Get emitter rotation in X
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter rotation in X
     */
    public float getRotationX(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (rotationX.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, rotationX.array(), 0) : 0;
    }

    /**
     * Get emitter rotation in Y
     *
     * @param curTs
     *            current timeStamp
     * @return emitter rotation in y
     */
    public float getRotationY(@NonNull TimeStamp curTs) {
        return this.getRotationY(curTs, null);
    }

    /**
     * Get emitter rotation in Y
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter rotation in Y
     */
    public float getRotationY(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (rotationY.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, rotationY.array(), 0) : 0;
    }

    /**
     * Get emitter rotation in Z
     *
     * @param curTs
     *            current timeStamp
     * @return emitter rotation in Z
     */
    public float getRotationZ(@NonNull TimeStamp curTs) {
        return this.getRotationZ(curTs, null);
    }

    /**
     * Get emitter rotation in Z
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter rotation in Z
     */
    public float getRotationZ(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (rotationZ.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, rotationZ.array(), 0) : 0;
    }

    /**
     * Get emitter velocity
     *
     * @param curTs
     *            current timeStamp
     * @return emitter velocity
     */
    public float getVelocity(@NonNull TimeStamp curTs) {
        return this.getVelocity(curTs, null);
    }

    /**
     * Get emitter velocity
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter velocity
     */
    public float getVelocity(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (velocity.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, velocity.array(), 0) : 0;
    }

    /**
     * Get emitter velocity random
     *
     * @param curTs
     *            current timeStamp
     * @return emitter velocity random
     */
    public float getVelocityRandom(@NonNull TimeStamp curTs) {
        return this.getVelocityRandom(curTs, null);
    }

    /**
     * Get emitter velocity random
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter velocity random
     */
    public float getVelocityRandom(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Stored as a percentage; 50 returns 0.5.
        return (velocityRandom.array() != null) ? (KeyFrameParser.getFloatValue(curTs, startTs, velocityRandom.array(), 0) / 100) : 0;
    }

    /**
     * Get emitter velocity distribution
     *
     * @param curTs
     *            current timeStamp
     * @return emitter velocity distribution
     */
    public float getVelocityDistribution(@NonNull TimeStamp curTs) {
        return this.getVelocityDistribution(curTs, null);
    }

    /**
     * Get emitter velocity distribution
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter velocity distribution
     */
    public float getVelocityDistribution(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (velocityDistribution.array() != null) ? KeyFrameParser.getFloatValue(curTs, startTs, velocityDistribution.array(), 0) : 0;
    }

    /**
     * Get emitter velocity from motion
     *
     * @param curTs
     *            current timeStamp
     * @return emitter velocity from motion
     */
    public float getVelocityFromMotion(@NonNull TimeStamp curTs) {
        return this.getVelocityFromMotion(curTs, null);
    }

    /**
     * Get emitter velocity from motion
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter velocity from motion
     */
    public float getVelocityFromMotion(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Stored as a percentage; 50 returns 0.5.
        return (velocityFromMotion.array() != null) ? (KeyFrameParser.getFloatValue(curTs, startTs, velocityFromMotion.array(), 0) / 100) : 0;
    }

    /**
     * Get emitter size
     *
     * @param curTs
     *            current timeStamp
     * @return emitter size
     */
    public Vec3 getSize(@NonNull TimeStamp curTs) {
        return this.getSize(curTs, null);
    }

    /**
     * Get emitter size
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter size
     */
    public Vec3 getSize(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        int sX = getSizeX(curTs, startTs);
        int sY = getSizeY(curTs, startTs);
        int sZ = getSizeZ(curTs, startTs);
        return new Vec3(sX, sY, sZ);
    }

    /**
     * Get emitter size in X
     *
     * @param curTs
     *            current timeStamp
     * @return emitter size in X
     */
    public int getSizeX(@NonNull TimeStamp curTs) {
        return this.getSizeX(curTs, null);
    }

    /**
     * Get emitter size in X
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter size in X
     */
    public int getSizeX(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        // Without keyframes each size axis is 50, the same as the parser default.
        return (sizeX.array() != null) ? KeyFrameParser.getIntValue(curTs, startTs, sizeX.array(), 50) : 50;
    }

    /**
     * Get emitter size in Y
     *
     * @param curTs
     *            current timeStamp
     * @return emitter size in Y
     */
    public int getSizeY(@NonNull TimeStamp curTs) {
        return this.getSizeY(curTs, null);
    }

    /**
     * Get emitter size in Y
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter size in Y
     */
    public int getSizeY(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (sizeY.array() != null) ? KeyFrameParser.getIntValue(curTs, startTs, sizeY.array(), 50) : 50;
    }

    /**
     * Get emitter size in Z
     *
     * @param curTs
     *            current timeStamp
     * @return emitter size in Z
     */
    public int getSizeZ(@NonNull TimeStamp curTs) {
        return this.getSizeZ(curTs, null);
    }

    /**
     * Get emitter size in Z
     *
     * @param curTs
     *            current timeStamp
     * @param startTs
     *            start timeStamp
     * @return emitter size in Z
     */
    public int getSizeZ(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs) {
        return (sizeZ.array() != null) ? KeyFrameParser.getIntValue(curTs, startTs, sizeZ.array(), 50) : 50;
    }

}
