/*
 * Builds a one-dimensional wave of amplitudes from moving pulses and smooths it with a selectable
 * blur. Pulses are registered with addPulse. Each update call zeroes the raw points, lets every
 * pulse add its current amplitude over the span it has reached, ages the pulses by tick and drops
 * those whose life has run out. generateWave then copies the raw points into a padded scratch
 * list, and applyBlur writes the smoothed result into the list returned by getWavePointList. The
 * raw, scratch and output lists are shared between these steps and only grow, except when
 * clearPulse empties them.
 */
package com.huawei.gfxEngine.algorithm;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.util.Log;

import com.huawei.gfxEngine.Properties;

import java.util.ArrayList;

public class WaveAutoGenerator {
    public enum BlurMode {
        /** Box blur. */
        Linear,
        /** Stack blur. */
        Stack,
        /** Gauss blur. */
        Gauss,
    }

    public static final int INFINITE = -1;
    private static final String TAG = "WaveAutoGenerator";
    private static final boolean DB = false;
    private static final int DEFAULT_RADIUS = 20;
    /**
     * Because this is ANDed with false it is always false, so the second blur pass in generateWave
     * does not run.
     */
    private static final boolean DB_REPEAT_BLUR = DB && false;
    private static final boolean DB_GRADIENT_LINE = DB && false;
    private static final int DEFAULT_PREFIX = 0;
    private static final int DEFAULT_SUFFIX = 0;
    private static final int INITIAL_SIZE = Properties.getInt("waveInitialSize", 360);

    private BlurMode mMode = BlurMode.Stack;

    private int mRadius = DEFAULT_RADIUS;
    private int mPrefix = DEFAULT_PREFIX;
    private int mSuffix = DEFAULT_SUFFIX;
    private int mBaseSize = INITIAL_SIZE;
    private ArrayList<Pulse> mPulseList = new ArrayList<Pulse>();

    private ArrayList<PointF> mPointList = new ArrayList<PointF>();
    private ArrayList<PointF> mTmpPointList = new ArrayList<PointF>();
    private ArrayList<PointF> mWavePointList = new ArrayList<PointF>();

    public WaveAutoGenerator() {
        resetList(INITIAL_SIZE);
    }

    public void setBlurMode(BlurMode mode) {
        mMode = mode;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setPrefix(int prefix) {
        mPrefix = prefix;
    }

    public void setSuffix(int suffix) {
        mSuffix = suffix;
    }

    public void setBaseSize(int baseSize) {
        mBaseSize = baseSize;
    }

    public int getBaseSize() {
        return mBaseSize;
    }

    public ArrayList<PointF> getWavePointList() {
        return mWavePointList;
    }

    public void addPulse(int count, int speed, int life, float amp, TimeInterpolator interpolator) {
        addPulse(0, count, speed, life, amp, interpolator);
    }

    public void addPulse(int start, int count, int speed, int life, float amp, TimeInterpolator interpolator) {
        // Pulse geometry is given against a 360-point wave and scaled to INITIAL_SIZE, truncating
        // to int. With INITIAL_SIZE 720 the ratio is 2, so count 30 becomes 60 and speed 100
        // becomes 200. Life and amplitude are not scaled.
        float ratio = INITIAL_SIZE / 360f;
        Pulse pulse = new Pulse((int) (start * ratio), (int) (count * ratio), (int) (speed * ratio), life, amp,
            interpolator);
        mPulseList.add(pulse);
    }

    public void clearPulse() {
        // Emptying every list also leaves the output list at size zero, so the next generateWave
        // rebuilds it through resetList when it needs room.
        mPulseList.clear();
        mPointList.clear();
        mTmpPointList.clear();
        mWavePointList.clear();
    }

    public void update(long time, long tick) {
        // Pulses add into y, so the raw points must be zeroed first or amplitudes would pile up
        // across frames.
        int pointSize = mPointList.size();
        for (int i = 0; i < pointSize; i++) {
            mPointList.get(i).y = 0;
        }

        int pulseSize = mPulseList.size();
        for (int i = 0; i < pulseSize; i++) {
            update(mPulseList.get(i), time, tick);
        }

        // Expired pulses are collected first and removed afterwards so the index loop is not
        // disturbed. A pulse expires once its aged lifeEscape reaches life, and INFINITE pulses
        // are never removed.
        ArrayList<Pulse> deleteList = new ArrayList<Pulse>();
        for (int i = 0; i < pulseSize; i++) {
            Pulse pulse = mPulseList.get(i);
            if (pulse.life != INFINITE && pulse.life <= pulse.lifeEscape) {
                deleteList.add(pulse);
            }
        }

        int deleteSize = deleteList.size();
        for (int i = 0; i < deleteSize; i++) {
            mPulseList.remove(deleteList.get(i));
        }
        generateWave();
    }

    private void update(Pulse pulse, long time, long tick) {
        // The front moves by speed in points per ms times the time lived. For example, start 0,
        // speed 0.1 and lifeEscape 500 give start 50, and with count 60 the span covers points 50
        // to 109.
        int start = (int) (pulse.start + pulse.speed * pulse.lifeEscape);
        int end = start + pulse.count;

        /* Insert the point if it exceed the size of pointList. */
        int oldPointSize = mPointList.size();
        // New points keep x and y at zero until a pulse covers them.
        if (end > oldPointSize) {
            for (int i = oldPointSize; i < end; i++) {
                mPointList.add(new PointF());
            }
        }

        // Clamping comes after growth, so a span starting below zero adds only its nonnegative
        // part.
        if (start <= 0) {
            start = 0;
        }

        for (int i = start; i < end; i++) {
            mPointList.get(i).x = i;
            // Overlapping pulses sum their amplitudes at shared points.
            mPointList.get(i).y += pulse.getAttenuationAmp();
        }

        pulse.lifeEscape += tick;
    }

    private void generateWave() {
        // Negative padding counts as none. For example, prefix 10, 110 raw points and suffix 10
        // need 130 wave points.
        int prefix = mPrefix < 0 ? 0 : mPrefix;
        int suffix = mSuffix < 0 ? 0 : mSuffix;

        int pointNum = mPointList.size();
        int wavePointNum = prefix + pointNum + suffix;

        /* Resize if it exceed the size of wavePointList */
        if (wavePointNum > mWavePointList.size()) {
            // resetList replaces both list objects, so a list obtained earlier from
            // getWavePointList stops receiving updates.
            resetList(wavePointNum);
        }

        // Both lists are zeroed over their full size, since they may be longer than needed now.
        // The Gauss branch adds into the output, so it relies on this.
        for (int i = 0; i < mWavePointList.size(); i++) {
            mWavePointList.get(i).y = 0;
            mTmpPointList.get(i).y = 0;
        }

        for (int i = 0; i < pointNum; i++) {
            // Raw points are shifted right by prefix, leaving zero padding for the blur to spread
            // into.
            mTmpPointList.get(prefix + i).y = mPointList.get(i).y;
        }

        applyBlur();

        if (DB_REPEAT_BLUR) {
            int size = mWavePointList.size();
            for (int i = 0; i < size; i++) {
                mTmpPointList.get(i).y = mWavePointList.get(i).y;
            }
            applyBlur();
        }
    }

    private void applyBlur() {
        int wavePointNum = mWavePointList.size();
        int radius = mRadius < 0 ? DEFAULT_RADIUS : mRadius;
        if (wavePointNum > 0) {
            // Blur the wave list.
            switch (mMode) {
                case Gauss:
                    /* Gauss distribution */
                    float[] weights = GaussDistributionUtils.getWeights(radius);

                    // 防止越界
                    for (int i = 0; i < wavePointNum; i++) {
                        for (int j = i - radius; j <= i + radius; j++) {
                            if (j >= 0 && j < wavePointNum) {
                                // Weights are symmetric, so the distance from the centre indexes
                                // the radius + 1 entries. Neighbours outside the list are skipped.
                                int location = Math.abs(i - j);
                                float weight = weights[location];
                                mWavePointList.get(i).y += mTmpPointList.get(j).y * weight;
                            }
                        }
                    }
                    break;
                case Stack:
                    /* Stack blur */
                    float totalStack = 0;
                    // The window is weighted 1, 2, ..., radius + 1, ..., 2, 1, and these weights
                    // sum to (radius + 1) squared. For radius 2, the weights 1,2,3,2,1 sum to 9.
                    float mi = (float) Math.pow(radius + 1, 2);

                    // stackOut is the sum of the left half up to the centre, and stackIn is the
                    // sum of the next radius + 1 values. Indices below 0 read as zero, so for
                    // point 0 only its own value is on the left.
                    float stackOut = mTmpPointList.get(0).y;
                    float stackIn = 0;

                    for (int i = 1; i <= radius + 1; i++) {
                        stackIn = stackIn + getOriginalAmp(i);
                    }

                    for (int i = 0; i <= radius; i++) {
                        totalStack += getOriginalAmp(i) * (radius + 1 - i);
                    }

                    for (int i = 0; i < wavePointNum; i++) {
                        mWavePointList.get(i).y = totalStack / mi;
                        // Moving the centre one step lowers every left-half weight by one and
                        // raises every right-half weight by one. That equals subtracting stackOut
                        // and adding stackIn. With radius 1, 2*a0+a1 becomes a0+2*a1+a2.
                        totalStack = totalStack - stackOut + stackIn;

                        stackOut = stackOut - getOriginalAmp(i - radius) + getOriginalAmp(i + 1);
                        stackIn = stackIn - getOriginalAmp(i + 1) + getOriginalAmp(i + 2 + radius);
                    }
                    break;
                case Linear:
                    /* Box blur */
                    float tempAve = 0;
                    // Edges are still divided by the full window width, so points near either end
                    // fade toward zero.
                    float q = radius * 2 + 1;

                    // Only the right half of the first window exists. With radius 1, point 0 gets
                    // (a0 + a1) / 3.
                    for (int i = 0; i <= radius; i++) {
                        tempAve += getOriginalAmp(i);
                    }

                    for (int i = 0; i < wavePointNum; i++) {
                        mWavePointList.get(i).y = tempAve / q;
                        tempAve = tempAve - getOriginalAmp(i - radius) + getOriginalAmp(i + radius + 1);
                    }
                    break;
                default:
                    Log.w(TAG, "applyBlur not known mode");
            }
        }
    }

    private float getOriginalAmp(int location) {
        float amp = 0;
        // Indices outside the scratch list read as zero, which gives every blur zero padding
        // beyond the ends.
        if (location >= 0 && location < mTmpPointList.size()) {
            amp = mTmpPointList.get(location).y;
        }
        return amp;
    }

    private void resetList(int size) {
        mWavePointList = new ArrayList<PointF>();
        mTmpPointList = new ArrayList<PointF>();
        for (int i = 0; i < size; i++) {
            mWavePointList.add(new PointF(i, 0));
            mTmpPointList.add(new PointF(i, 0));
        }
    }

    private static class Pulse {
        private TimeInterpolator defaultInterpolator = new DefaultInterpolator();
        private int start;
        // Pixel
        private int count;
        // Point frequency: pixels/ms
        private float speed;
        // Forever if be set to "INFINITE".
        private int life;
        // in millis
        private int lifeEscape = 0;
        private float amp;
        private TimeInterpolator interpolator;

        Pulse(int start, int count, int frequency, int life, float amp, TimeInterpolator interpolator) {
            this.start = start;
            this.count = count;
            this.speed = frequency / 1000f;
            this.life = life;
            this.amp = amp;
            // A null interpolator falls back to one that always returns 1, keeping the amplitude
            // constant over the pulse's life.
            this.interpolator = interpolator == null ? defaultInterpolator : interpolator;
        }

        float getAttenuationAmp() {
            // Finite pulses pass the lived fraction to the interpolator, and amp is scaled by the
            // returned value. For example, life 1000 and lifeEscape 250 pass 0.25.
            return life == INFINITE ? amp : amp * interpolator.getInterpolation(lifeEscape / (float) life);
        }

        @Override
        public String toString() {
            return "Pulse[" + count + ", " + speed + ", " + life + ", " + amp + "]";
        }

        private static class DefaultInterpolator implements TimeInterpolator {
            @Override
            public float getInterpolation(float time) {
                return 1;
            }
        }
    }
}
