/*
 * Drives a voice-rhythm animation made of four large glowing waves, two intro waves and a halo,
 * all laid out around the surface center and drawn through OpenGL ES. Each wave reads pulses from
 * its own WaveAutoGenerator, and addWave fills a generator with evenly spaced pulses whose heights
 * follow an envelope interpolator. drawBigWave launches a new randomized pulse group on every
 * big-wave generator each 250 ms of accumulated frame time and scales the group's height by the
 * rhythm value. It then draws the halo with an eased vertical scale, followed by the waves.
 * drawWaveIn instead clears and rebuilds the intro pulses every frame from a 0 to 1 progress
 * value, and many tuning values can be overridden through Properties.
 */
package com.huawei.voicerhythm.model;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;
import android.view.animation.PathInterpolator;

import com.huawei.gfxEngine.Properties;
import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.algorithm.WaveAutoGenerator;
import com.huawei.gfxEngine.model.Object3D;
import com.huawei.gfxEngine.shader.Program;
import com.huawei.gfxEngine.shader.Texture;
import com.huawei.voicerhythm.R;

/**
 * 语音节奏波纹动画
 */
public class MagicWave {
    // 用于保存一次性波纹参数的枚举变量.
    private enum WaveParam {
        /**
         * The four big waves alternate inner and outer glow and share identical pulse numbers;
         * only the drawable and the glow side differ, and updateBigWave may replace the numbers
         * with Properties overrides.
         */
        Wave0(
                R.drawable.voice_magic_wave_inner_glow_big_0, true, 240, 200, 500, 100, 1000, -300, 1.0f),
        Wave1(
                R.drawable.voice_magic_wave_outer_glow_big_0, false, 240, 200, 500, 100, 1000, -300, 1.0f),
        Wave2(
                R.drawable.voice_magic_wave_inner_glow_big_1, true, 240, 200, 500, 100, 1000, -300, 1.0f),
        Wave3(
                R.drawable.voice_magic_wave_outer_glow_big_1, false, 240, 200, 500, 100, 1000, -300, 1.0f);

        // 波纹对应图片资源
        private int resId;

        // 是否内发光
        private boolean glowInner;

        // 一次性的最大个数
        private int maxCount;

        // 最大起始位置
        private int maxStart;

        // 最大终止位置
        private int maxEnd;

        // 开始偏移位置
        private int startOffset;

        // 持续时间
        private int duration;

        // 速度
        private int speed;

        // 最大振幅大小
        private float maxAmpScale;

        private WaveParam(int resId, boolean glowInner, int maxCount, int maxStart, int maxEnd, int startOffset, int duration, int speed, float maxAmpScale) {
            this.resId = resId;
            this.glowInner = glowInner;
            this.maxCount = maxCount;
            this.maxStart = maxStart;
            this.maxEnd = maxEnd;
            this.startOffset = startOffset;
            this.duration = duration;
            this.speed = speed;
            this.maxAmpScale = maxAmpScale;
        }
    }

    // 大波纹 (及其脉冲发生器) 的数量
    private static final int COUNT = WaveParam.values().length;

    // 脉冲发射间隔 (ms)
    private static final int LAUNCHER_INTERVAL = 250;

    // 波纹入场-起始时刻开始位置
    private static final int WAVE_IN_START_FROM = 0;
    // 波纹入场-起始时刻结束位置
    private static final int WAVE_IN_START_TO = 100;
    // 波纹入场-终止时刻开始位置
    private static final int WAVE_IN_END_FROM = 360;
    // 波纹入场-终止时刻结束位置
    private static final int WAVE_IN_END_TO = 260;

    // 入场-脉冲间隔
    private static final int WAVE_IN_PULSE_STEP = 20;

    // 大脉冲间隔
    private static final int WAVE_BIG_PULSE_STEP = 10;

    // 波纹入场-放大开始缩放倍率
    private static final float WAVE_IN_SCALE_FROM = 0.3f;

    // 波纹入场-放大结束缩放倍率
    private static final float WAVE_IN_SCALE_TO = 1.1f;

    // 波纹入场-脉冲最大振幅
    private float mWaveInPulseMaxAmp;

    // 大波纹中-脉冲最大振幅
    private float mWaveBigPulseMaxAmp;

    // 大波纹脉冲最大振幅校正百分比
    private static final float WAVE_BIG_PULSE_MAX_AMP_OFFSET_PERCENT = 0.1f;

    // 外发光缩放步进百分比
    private static final float HALO_SCALE_STEP_PERCENT = 0.1f;

    // Context
    private Context mContext;

    // 当前 LAUNCHER_INTERVAL 周期内累计的时间
    private int mCurrentInterval;

    // 上一帧外发光缩放大小
    private float mLastHaloScale;

    // 波纹最大宽度
    private int mWaveWidth;

    // 波纹最大高度
    private int mWaveHeight;

    // 波纹外发光最大宽度
    private int mWaveHaloWidth;

    // 波纹外发光最大高度
    private int mWaveHaloHeight;

    // 本View最外层border
    private int mSurfaceLeft, mSurfaceTop, mSurfaceRight, mSurfaceBottom;

    // 透明度 (动画)
    private float mAlpha;

    // 波纹脉冲生成数组
    private WaveAutoGenerator[] mWaveAutoGenerators;

    // 波纹
    private Wave mInnerUpWave, mOuterDownWave, mWaves[];

    // 波纹脉冲生成接口
    private WaveAutoGenerator mInnerUpWaveAutoGenerator, mOuterDownWaveAutoGenerator;

    // 外发光
    private Object3D mHalo;

    // 大波纹中脉冲生命周期插值器
    private TimeInterpolator mInterpolator;

    // 正弦插值器
    private TimeInterpolator mSinInterpolator;

    // 平滑插值器
    private TimeInterpolator mSmoothInterpolator;

    /**
     * 语音节奏波纹动画
     */
    public MagicWave(Context context, int surfaceLeft, int surfaceTop, int surfaceRight, int surfaceBottom) {
        // Fields not set here start at Java defaults, so mAlpha is 0 until setAlpha is called and
        // the halo's vertical scale eases up from 0 over the first frames.
        mWaves = new Wave[COUNT]; // Big Waves
        mInterpolator = new PulseLifeInterpolator();
        mSinInterpolator = new SinInterpolator();
        mSmoothInterpolator = new SmoothInterpolator();
        mCurrentInterval = -1;
        mContext = context;

        mWaveAutoGenerators = new WaveAutoGenerator[COUNT];

        mSurfaceLeft = surfaceLeft;
        mSurfaceTop = surfaceTop;
        mSurfaceRight = surfaceRight;
        mSurfaceBottom = surfaceBottom;

        // Sizes are read from dimension resources once, and initWave lays out every object from
        // these values and the fixed surface bounds.
        mWaveWidth = Utils.toInt(mContext, R.dimen.voice_magic_wave_width);
        mWaveHeight = Utils.toInt(mContext, R.dimen.voice_magic_wave_height);
        mWaveHaloWidth = Utils.toInt(mContext, R.dimen.voice_magic_wave_halo_width);
        mWaveHaloHeight = Utils.toInt(mContext, R.dimen.voice_magic_wave_halo_height);

        mWaveInPulseMaxAmp = Utils.toFloat(mContext, R.dimen.voice_magic_wave_in_pulse_max_amp);
        mWaveBigPulseMaxAmp = Utils.toFloat(mContext, R.dimen.voice_magic_wave_big_pulse_max_amp);

        for (int i = 0; i < COUNT; i++) {
            // 创建默认脉冲
            mWaveAutoGenerators[i] = new WaveAutoGenerator();
            // Only the big-wave generators get linear blur; the two intro generators keep their
            // default mode and instead get a suffix equal to their pulse step.
            mWaveAutoGenerators[i].setBlurMode(WaveAutoGenerator.BlurMode.Linear);
        }

        // 入口动画脉冲发生器
        mInnerUpWaveAutoGenerator = new WaveAutoGenerator();
        mOuterDownWaveAutoGenerator = new WaveAutoGenerator();

        mInnerUpWaveAutoGenerator.setSuffix(WAVE_IN_PULSE_STEP);
        mOuterDownWaveAutoGenerator.setSuffix(WAVE_IN_PULSE_STEP);

        // Runs last because it reads the sizes, bounds and generators set above; it creates GL
        // programs and textures, so the constructor needs a current GL context.
        initWave();
    }

    /**
     * 设置透明度.
     */
    public void setAlpha(float alpha) {
        // Only stored here; it reaches the halo and the waves at their next draw call.
        mAlpha = alpha;
    }

    private void initWave() {
        // Half extents of the big-wave rectangle, centered on the surface; for example, a 1080 by
        // 400 surface at the origin with a 600 by 200 wave gives left 240, top 100, right 840,
        // bottom 300.
        int width = mWaveWidth / 2, height = mWaveHeight / 2;
        int cx = (mSurfaceLeft + mSurfaceRight) / 2;
        int cy = (mSurfaceTop + mSurfaceBottom) / 2;
        int left = cx - width;
        int top = cy - height;
        int right = cx + width;
        int bottom = cy + height;

        // 大小波纹位置差异
        int offset = (int) (height * 0.0f);
        // Horizontal stretch for every big wave, 1.2 unless overridden; it scales about the
        // surface center set as the pivot in createWave.
        float bigWaveScaleWidth = Properties.getFloat("bigWaveScaleWidth", 1.2f);

        for (int i = 0; i < COUNT; i++) {
            WaveParam param = WaveParam.values()[i];

            // 大波纹
            int t = i % 2 == 0 ? top + offset : top - offset;
            // Even and odd waves are shifted in opposite directions by offset, but offset is 0, so
            // all four share one rectangle.
            int b = i % 2 == 0 ? bottom + offset : bottom - offset;
            mWaves[i] = createWave(left, t, right, b, param.resId, param.glowInner, mWaveAutoGenerators[i], true);
            mWaves[i].setScaleX(bigWaveScaleWidth);
        }

        // 入场波纹
        float waveInScale = Properties.getFloat("waveInScale", 1.0f);
        left = cx - width;
        // Intro waves keep the big-wave width, but their height is scaled by waveInScale, which is
        // 1 unless overridden.
        top = (int) (cy - height * waveInScale);
        right = cx + width;
        bottom = (int) (cy + height * waveInScale);
        mInnerUpWave = createWave(left, top, right, bottom, R.drawable.voice_magic_wave_inner_glow, true, mInnerUpWaveAutoGenerator, false);
        mOuterDownWave = createWave(left, top, right, bottom, R.drawable.voice_magic_wave_outer_glow, false, mOuterDownWaveAutoGenerator, false);

        // 外发光
        width = mWaveHaloWidth / 2;
        height = mWaveHaloHeight / 2;
        float waveHaloScale = Properties.getFloat("waveHaloScale", 1.8f);
        left = cx - width;
        // The halo uses its own size resources and is stretched vertically by waveHaloScale, 1.8
        // by default; a half height of 50 spans cy - 90 to cy + 90.
        top = (int) (cy - height * waveHaloScale);
        right = cx + width;
        bottom = (int) (cy + height * waveHaloScale);
        Bitmap bitmaps[] = Utils.getBitmaps(mContext, new int[]{R.drawable.voice_magic_wave_halo});
        mHalo = new Object3D("MagicWave-Halo", left, top, right, bottom);
        // With the pivot at the surface center, the per-frame setScaleY in drawBigWave grows the
        // halo up and down evenly.
        mHalo.setPiovtX(cx);
        mHalo.setPiovtY(cy);
        // Additive blending, so the halo brightens what lies under it instead of covering it.
        mHalo.setBlendMode(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        Program program = new Program(mContext, "base.vert", "base.frag");
        mHalo.setProgram(program);
        int alphaLoc = GLES30.glGetUniformLocation(program.mHandle, "sTexture");
        mHalo.setTexture(new Texture(alphaLoc));
        mHalo.init(bitmaps);
    }

    /**
     * Each wave gets its own bitmap, Program and Texture, and initGLBuffer runs before init.
     */
    private Wave createWave(int left, int top, int right, int bottom, int resId, boolean glowInner, WaveAutoGenerator generator, boolean useAmplifier) {
        Bitmap bitmaps[] = Utils.getBitmaps(mContext, new int[]{resId});
        Wave wave = new Wave("Wave", left, top, right, bottom);
        wave.addPulseGenerator(generator);
        wave.setGlowInside(glowInner);
        wave.setUseAmplifier(useAmplifier);
        // Pivot at the surface center so setScaleX on any wave stretches it symmetrically about
        // the middle.
        wave.setPiovtX((mSurfaceLeft + mSurfaceRight) / 2.0f);
        wave.setPiovtY((mSurfaceTop + mSurfaceBottom) / 2.0f);
        // The premultiplied-alpha blend equation: source color is added as is, and the destination
        // is scaled by one minus source alpha.
        wave.setBlendMode(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        Program program = new Program(mContext, "voice_magic_wave.vert", "voice_magic_wave.frag");
        wave.setProgram(program);
        int alphaLoc = GLES30.glGetUniformLocation(program.mHandle, "sTexture");
        wave.setTexture(new Texture(alphaLoc));
        wave.initGLBuffer();
        wave.init(bitmaps);
        return wave;

    }

    /**
     * 画大波纹.
     */
    public void drawBigWave(long uptime, long delay, float[] matrix, float rhythmScale) {
        // Pulses are launched and advanced first so the waves drawn below use this frame's state.
        updateBigWave(uptime, delay, rhythmScale);

        boolean drawBigWaveHalo = Properties.getBoolean("drawBigWaveHalo", true);
        if (drawBigWaveHalo) {
            mHalo.setAlpha(mAlpha);
            float percent = Properties.getFloat("stepPercent", HALO_SCALE_STEP_PERCENT);
            // Eases the halo's vertical scale toward rhythmScale by a fixed fraction each frame;
            // from 1.0 toward 2.0 with 0.1 it goes 1.1, then 1.19, smoothing sudden rhythm jumps.
            float newScale = mLastHaloScale + (rhythmScale - mLastHaloScale) * percent;
            mHalo.setScaleY(newScale);
            mLastHaloScale = newScale;
            mHalo.draw(matrix);
        }

        boolean drawBigWave = Properties.getBoolean("drawBigWave", true);
        if (drawBigWave) {
            // -1 draws all four waves, an index from 0 to 3 draws only that wave, and any other
            // value draws none.
            int drawWaveIndex = Properties.getInt("drawWaveIndex", -1);
            if (drawWaveIndex >= 0 && drawWaveIndex < COUNT) {
                mWaves[drawWaveIndex].update();
                mWaves[drawWaveIndex].setAlpha(mAlpha);
                mWaves[drawWaveIndex].draw(matrix);
            } else if (drawWaveIndex == -1) {
                for (int i = 0; i < COUNT; i++) {
                    mWaves[i].update();
                    mWaves[i].setAlpha(mAlpha);
                    mWaves[i].draw(matrix);
                }
            }
        }
    }

    /**
     * 入场动画
     */
    public void drawWaveIn(long uptime, long delay, float[] matrix, float scale, boolean scaleAnim, float rhythmScale) {
        float waveScale = scale;
        if (scaleAnim) {
            float start = Properties.getFloat("scaleFrom", WAVE_IN_SCALE_FROM);
            // Linear blend from scaleFrom, 0.3 by default, to 1.1; for example, scale 0.5 gives
            // 0.3 * 0.5 + 1.1 * 0.5 = 0.7, while without scaleAnim the raw scale is used.
            waveScale = start * (1 - scale) + WAVE_IN_SCALE_TO * scale;
        }

        // 重置, 保证脉冲始终在
        mInnerUpWaveAutoGenerator.clearPulse();
        mOuterDownWaveAutoGenerator.clearPulse();
        // Without scaleAnim the generators stay empty after the clear, so the intro waves are
        // drawn with no pulses.
        if (scaleAnim) {
            // At scale 0.5 the start is 50, the end is (int)(180 + 130) = 310 and amp is half the
            // resource maximum, so the pulses draw toward the middle and fade out as the intro
            // completes.
            int curStart = (int) (WAVE_IN_START_FROM * (1 - scale) + WAVE_IN_START_TO * scale);
            int curEnd = (int) (WAVE_IN_END_FROM * (1 - scale) + WAVE_IN_END_TO * scale);
            float amp = mWaveInPulseMaxAmp * (1 - scale);
            addWave(curStart, curEnd, WAVE_IN_PULSE_STEP, amp, 0, -1, null, mInnerUpWaveAutoGenerator, mSmoothInterpolator);
            // The same pulses with negated amplitude, so the outer wave bends opposite to the
            // inner one.
            addWave(curStart, curEnd, WAVE_IN_PULSE_STEP, -amp, 0, -1, null, mOuterDownWaveAutoGenerator, mSmoothInterpolator);
        }
        mInnerUpWaveAutoGenerator.update(uptime, delay);
        mOuterDownWaveAutoGenerator.update(uptime, delay);
        mInnerUpWave.setScaleX(waveScale);
        mInnerUpWave.setAlpha(mAlpha);
        mInnerUpWave.update();
        mInnerUpWave.draw(matrix);
        mOuterDownWave.setScaleX(waveScale);
        mOuterDownWave.setAlpha(mAlpha);
        mOuterDownWave.update();
        mOuterDownWave.draw(matrix);
    }

    private void updateBigWave(long uptime, long delay, float rhythmScale) {
        boolean first = mCurrentInterval == -1;
        mCurrentInterval += delay;
        // mCurrentInterval starts at -1, so the first frame always launches. After that a launch
        // happens once accumulated frame time reaches 250 ms, and the modulo keeps the remainder;
        // for example 240 + 16 = 256 launches and leaves 6.
        boolean isLaunchtime = first || mCurrentInterval >= LAUNCHER_INTERVAL;

        mCurrentInterval %= LAUNCHER_INTERVAL;
        for (int i = 0; i < COUNT; i++) {
            if (isLaunchtime) {
                // Every launch re-reads the Properties overrides, so tuned values take effect at
                // the next launch, and the same keys apply to all four waves.
                WaveParam param = WaveParam.values()[i];

                // 获取配置参数
                int maxCount = Properties.getInt("pulseMaxCount", param.maxCount);
                int maxStart = Properties.getInt("pulseMaxStart", param.maxStart);
                int maxEnd = Properties.getInt("pulseMaxEnd", param.maxEnd);
                int startOffset = Properties.getInt("pulseStartOffset", param.startOffset);
                int duration = Properties.getInt("pulseDuration", param.duration);
                int speed = Properties.getInt("pulseSpeed", param.speed);
                float maxAmpScale = Properties.getFloat("pulseMaxAmpScale", param.maxAmpScale);

                int curMaxStart = maxStart;
                int curParamDuration = duration;
                int curSpeed = speed;

                // 振幅方向由是否内发光决定
                float amp = WaveParam.values()[i].glowInner ? mWaveBigPulseMaxAmp : -mWaveBigPulseMaxAmp;

                // 校正最大振幅大小.
                amp = (float) ((Math.random() + 1) * amp / 2);
                // Math.random() is in [0, 1), so the line above picks a magnitude in [amp/2, amp);
                // removing 10% leaves [0.45, 0.9) of the maximum, positive for inner glow and
                // negative for outer.
                float percent = Properties.getFloat("correctionOffset", WAVE_BIG_PULSE_MAX_AMP_OFFSET_PERCENT);
                amp -= percent * amp;

                // 根据当前节奏缩放振幅.
                amp *= rhythmScale * maxAmpScale;

                // With the defaults, start is in [100, 300) and end = start + min(240, 500 -
                // start): start 150 ends at 390, and start 290 is capped at 500; a start of 500 or
                // more gives an empty range, which addWave rejects.
                int start = (int) (Math.random() * curMaxStart + startOffset);
                int end = start + Math.min(maxCount, maxEnd - start);
                // Pulses are 10 apart, take velocity -300 and duration 1000 from WaveParam, use
                // the parabolic life curve, and get a sine envelope so pulses in the middle of the
                // range are tallest.
                addWave(start, end, WAVE_BIG_PULSE_STEP, amp, curSpeed, curParamDuration, mInterpolator, mWaveAutoGenerators[i], mSinInterpolator);
            }
            // Generators advance every frame, whether or not a launch happened.
            mWaveAutoGenerators[i].update(uptime, delay);
        }
    }

    /**
     * 清除波纹
     */
    public void clearPulse() {
        // Empties all six generators; mCurrentInterval is left as is, so the launch timing
        // continues from where it was.
        mInnerUpWaveAutoGenerator.clearPulse();
        mOuterDownWaveAutoGenerator.clearPulse();
        for (int i = 0; i < COUNT; i++) {
            mWaveAutoGenerators[i].clearPulse();
        }
    }

    /**
     * Adds one pulse every step from from until the next pulse would pass to, each pulse scaled by
     * ampInterpolator at its relative position in the range.
     */
    private void addWave(int from, int to, int step, float amp, int velocity, int duration, TimeInterpolator lifeInterpolator, WaveAutoGenerator generator, TimeInterpolator ampInterpolator) {
        int range = to - from;
        // Rejects an empty range and a step whose sign disagrees with the range; a positive range
        // with a negative step would otherwise never leave the loop.
        if (range * step <= 0) {
            // To avoid the fixed wave
            Log.w("GfxEngine", "You want to get what fixed wave?");
            return;
        }

        // For example, from 100 to 390 with step 10 adds pulses at 100, 110, up to 380: 29 pulses,
        // because 380 + 10 still fits but 390 + 10 does not.
        int start = from;
        // 仅添加完整落在 [from, to] 范围内的脉冲
        while (start + step <= to) {
            // 标记当前脉冲在整个范围[from, to]的百分比.
            float percent = ((float) (start - from)) / (range);
            if (percent > 1) {
                Log.i("GfxEngine", "out range : from " + from + ", to " + to + ", current " + start);
            }

            // 当前脉冲位置对应的最大振幅
            float amplitude = amp * ampInterpolator.getInterpolation(percent);
            // percent runs from 0 to just below 1, so with SinInterpolator the first pulse has
            // zero amplitude and the middle ones get close to the full amp.
            generator.addPulse(start, step, velocity, duration, amplitude, lifeInterpolator);

            start += step;
        }
    }

    /**
     * 脉冲生命周期插值器
     */
    private static class PulseLifeInterpolator implements TimeInterpolator {
        /**
         * For example, 0.25 gives 1 - 0.25 = 0.75; the value is 0 at both ends and never negative
         * inside [0, 1].
         */
        @Override
        public float getInterpolation(float percent) {
            // 设计Key = (0, 0), (0.5, 1), (1, 0). 满足二次函数图形.
            return (float) (1 - Math.pow(2 * percent - 1, 2));
        }
    }

    /**
     * 正弦插值器
     */
    private static class SinInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float percent) {
            // 0 at 0 and at 1 with a peak of 1 at 0.5; shapes big-wave pulse heights across their
            // range.
            return (float) Math.sin(Math.PI * percent);
        }
    }

    /**
     * Used only as the intro amplitude envelope in drawWaveIn.
     */
    private static class SmoothInterpolator implements TimeInterpolator {

        // 三次贝塞尔曲线 (0.5, 0, 0.4, 1)
        private TimeInterpolator interpolator = new PathInterpolator(.5f, 0, .4f, 1);

        @Override
        public float getInterpolation(float percent) {
            // 以 0.5 为中心对称映射到 [0, 1], 使波纹从中间向两边平滑变化.
            float curPercent = Float.compare(percent, .5f) < 0 ? 2 * percent : 2 * (1 - percent);
            // For example, 0.25 and 0.75 both feed 0.5 into the curve, while 0 and 1 feed 0, so
            // pulses at the range edges get no height.
            return interpolator.getInterpolation(curPercent);
        }
    }
}
