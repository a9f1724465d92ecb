/*
 * Draws a voice-input indicator with OpenGL ES: four ring curves with a centred icon, a second set
 * of four rings for thinking pulses, and a wave object, chosen by the voice state passed to draw
 * each frame. surfaceChanged builds every GL object and must run before draw, because draw uses
 * mCurves, mInnerCurves, mIcon and mMagicWave without null checks. Each draw call first notes a
 * state change, then keeps drawing any running transition, which is driven by one shared schedule
 * animation created with 0 and 1. Only when no transition is running does draw start the next
 * transition or draw the steady picture for the state. Flags set while one state is drawn decide
 * which transition plays when the next state arrives, and a second, repeating schedule animation
 * drives the thinking pulse.
 */
package com.huawei.voicerhythm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.SystemClock;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.huawei.gfxEngine.Properties;
import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.animation.AlphaAnimation3D;
import com.huawei.gfxEngine.animation.Transformation3D;
import com.huawei.gfxEngine.model.Object3D;
import com.huawei.gfxEngine.shader.Program;
import com.huawei.gfxEngine.shader.Texture;
import com.huawei.voicerhythm.model.Curve;
import com.huawei.voicerhythm.model.MagicWave;

public class VoiceRhythmRenderer extends BaseRenderer {
    private static final String TAG = "GfxEngine";
    private static final boolean DB = true;
    private static final boolean DB_PER = false;
    /**
     * Evaluated once at class load; when the board platform value starts with "msm", draw clears
     * the colour buffer at the start of every frame, not only in the Clear state.
     */
    private static final boolean IS_QCOM = Properties.get("ro.board.platform", "none").startsWith("msm");

    /**
     * Pulse settings copied into every CurveParam; the shown code stores them but does not read
     * them back.
     */
    private static final int PULSE_MAX_START = 260;
    private static final int PULSE_COUNT = 20;
    private static final int PULSE_SPEED = -20;
    private static final int PULSE_LIFE = 500;

    /**
     * Strip size handed to each Curve constructor as its width and height, the same for all four
     * curves.
     */
    private static final int CURVE_STRIP_W = 1000;
    private static final int CURVE_STRIP_H = 50;

    /**
     * Scale the rings have when fully out: curve-in starts at 1.3 and shrinks to 1, and curve-out
     * grows from 1 towards 1.3.
     */
    private static final float CURVE_OUT_SCALE_TO = 1.3f;

    /**
     * Thinking clones start at full size and shrink to 0.6 of it while their alpha rises to at
     * most 0.7 and falls back.
     */
    private static final float THINKING_SCALE_FROM = 1.0f;
    private static final float THINKING_SCALE_TO = 0.6f;
    private static final float THINKING_ALPHA_TO = 0.7f;
    private static final long THINKING_DURATION = 1600;
    private static final long DURATION_CURVE_THINKING_TO_WAITING = 1200;

    private static final long DURATION_CURVE_IN = 300;
    private static final long DURATION_WAVE_IN = DURATION_CURVE_IN;

    /**
     * Derived durations: 300 * 2 = 600 ms for curve-out-wave-in, and 300 * 4 / 3 = 400 ms in long
     * arithmetic for wave-out-curve-in.
     */
    private static final long DURATION_CURVE_OUT_WAVE_IN = DURATION_CURVE_IN * 2;

    private static final long DURATION_WAVE_OUT_CURVE_IN = DURATION_CURVE_IN * 4 / 3;

    private static final long DEBUG_DURATION_SCALE = 1;

    /**
     * Scale range of the ring clones during the thinking-to-waiting transition: they shrink to
     * 0.1, then grow back to 1.0; the base rings are drawn at 1.0.
     */
    private static final float PRESENT_SCALE_FROM = 0.1f;
    private static final float PRESENT_SCALE_TO = 1.0f;

    private Interpolator mSharpCurveInterpolator;
    private Interpolator mUpDownInterpolator;
    private Interpolator mStandardCurveInterpolator;
    private Interpolator mLinearInterpolator;

    /**
     * Four, one per CurveParam constant; it sizes both curve arrays and both thinking scratch
     * arrays, so curve i, clone i and param i share an index.
     */
    private static final int CURVE_COUNT = CurveParam.values().length;
    private MagicWave mMagicWave;
    private Curve[] mCurves;
    private Curve[] mInnerCurves;
    /**
     * One-shot flags: each is set to request a transition and cleared in draw when that transition
     * starts.
     */
    private boolean mShouldAnimateCurveIn;
    private boolean mShouldAnimateWaveIn;
    private boolean mShouldAnimateWaveOutCurveIn ;
    private boolean mShouldAnimateCurveOutWaveIn;
    private boolean mShouldAnimateCurveThinkingToWaiting;
    private boolean mIsFirstComeToRender;
    private boolean mShouldStartThinkingAnimation;
    private boolean mShouldStopThinkingAnimation;
    /**
     * Which transition the shared schedule animation is driving; None means animatingDraw draws
     * nothing and returns false.
     */
    private AnimState mCurrentAnimState = AnimState.None;
    /**
     * Last state given to draw, compared each frame to detect a change.
     */
    private VoiceStateManger.State mCurrentState = VoiceStateManger.State.None;
    private boolean mShouldAllWaysDrawWaiting = false;
    /**
     * Counts steady Waiting frames; shouldRequestRender keeps asking for frames until it reaches
     * DEFAULT_DRAW_WAITING_TIMES, and resume, pause, visibility changes and entering Waiting reset
     * it to 0.
     */
    private int mDrawWaitingTimes = 0;
    private static final int DEFAULT_DRAW_WAITING_TIMES = 6;

    private Object3D mIcon;

    /**
     * Shared by all five transitions, so starting one restarts it with a new duration and only one
     * transition can run at a time.
     */
    private AlphaAnimation3D mTransitionScheduleAnimation;
    private AlphaAnimation3D mThinkingScheduleAnimation = new AlphaAnimation3D();

    /**
     * Scratch object cleared before each read of a schedule animation, so no value from the
     * previous read leaks into the next.
     */
    private Transformation3D mTmpTransformation3D;

    /**
     * Last scale and alpha drawn for each thinking clone, read by the thinking-to-waiting
     * transition so the clones start from where the thinking pulse left them.
     */
    private float[] mTmpThinkingScale = new float[CURVE_COUNT];
    private float[] mTmpThinkingAlpha = new float[CURVE_COUNT];

    /**
     * Names the transition in progress; animatingDraw switches on it to pick the matching drawing
     * method.
     */
    private enum AnimState {
        None,
        NoneToWaiting,
        NoneToInputting,
        WaitingToInputting,
        InputtingToThinking,
        ThinkingToWaiting
    }

    /**
     * Per-curve build settings; the dimension values are resource ids until init resolves them
     * into pixels, and textureResId picks the glow bitmap.
     */
    private enum CurveParam {
        CURVE0(PULSE_MAX_START, PULSE_COUNT, PULSE_SPEED, PULSE_LIFE, R.dimen.voice_rhythm_pulse_max_amp, // pulse param
                CURVE_STRIP_W, CURVE_STRIP_H, // strip width/height
                R.dimen.voice_rhythm_curve_inner_radius, // inner radius
                R.dimen.voice_rhythm_curve_outer_radius, // outer radius
                R.drawable.voice_rhythm_inner_glow, // texture res id
                true),

        CURVE1(PULSE_MAX_START, PULSE_COUNT, PULSE_SPEED, PULSE_LIFE, R.dimen.voice_rhythm_pulse_max_amp, // pulse param
                CURVE_STRIP_W, CURVE_STRIP_H, // strip width/height
                R.dimen.voice_rhythm_curve_inner_radius, // inner radius
                R.dimen.voice_rhythm_curve_outer_radius, // outer radius
                R.drawable.voice_rhythm_outer_glow, // texture res id
                false),

        CURVE2(PULSE_MAX_START, PULSE_COUNT, PULSE_SPEED, PULSE_LIFE, R.dimen.voice_rhythm_pulse_max_amp, // pulse param
                CURVE_STRIP_W, CURVE_STRIP_H, // strip width/height
                R.dimen.voice_rhythm_curve_inner_radius, // inner radius
                R.dimen.voice_rhythm_curve_outer_radius, // outer radius
                R.drawable.voice_rhythm_inner_glow, // texture res id
                true),

        CURVE3(PULSE_MAX_START, PULSE_COUNT, PULSE_SPEED, PULSE_LIFE, R.dimen.voice_rhythm_pulse_max_amp, // pulse param
                CURVE_STRIP_W, CURVE_STRIP_H, // strip width/height
                R.dimen.voice_rhythm_curve_inner_radius, // inner radius
                R.dimen.voice_rhythm_curve_outer_radius, // outer radius
                R.drawable.voice_rhythm_outer_glow, // texture res id
                false);

        int pulseMaxStart;
        int pulseCount;
        int pulseSpeed;
        int pulseLife;
        int pulseMaxAmpResId;
        int stripWidth;
        int stripHeight;
        int innerRadiusResId;
        int outerRadiusResId;
        int textureResId;
        /**
         * Pixel sizes filled in by init; they stay 0 until the renderer constructor runs init on
         * each constant.
         */
        int innerRadius;
        int outerRadius;
        int pulseMaxAmp;
        boolean glowInner;

        CurveParam(int pulseMaxStart, int pulseCount, int pulseSpeed, int pulseLife, int pulseMaxAmpResId,
                   int stripWidth, int stripHeight,
                   int innerRadiusResId, int outerRadiusResId, int textureResId, boolean glowInner) {
            this.pulseMaxStart = pulseMaxStart;
            this.pulseCount = pulseCount;
            this.pulseSpeed = pulseSpeed;
            this.pulseLife = pulseLife;
            this.pulseMaxAmpResId = pulseMaxAmpResId;
            this.stripWidth = stripWidth;
            this.stripHeight = stripHeight;
            this.innerRadiusResId = innerRadiusResId;
            this.outerRadiusResId = outerRadiusResId;
            this.textureResId = textureResId;
            this.glowInner = glowInner;
        }

        /**
         * Resolves the three dimension resources into whole pixel sizes; because enum constants
         * are shared, every renderer construction overwrites the values for all renderers.
         */
        private void init(Resources res) {
            pulseMaxAmp = res.getDimensionPixelSize(pulseMaxAmpResId);
            innerRadius = res.getDimensionPixelSize(innerRadiusResId);
            outerRadius = res.getDimensionPixelSize(outerRadiusResId);
        }

        /**
         * Returns texture ids in ordinal order, so element i belongs to curve i and matches the
         * bitmap index used in surfaceChanged.
         */
        public static int[] textureResIds() {
            CurveParam[] curveParams = CurveParam.values();
            int[] textureResIds = new int[curveParams.length];
            int i = 0;
            for (CurveParam p : curveParams) {
                textureResIds[i++] = p.textureResId;
            }
            return textureResIds;
        }
    }

    /**
     * Sets up interpolators, empty curve arrays and the schedule animations; GL objects are not
     * made here but in surfaceChanged.
     */
    public VoiceRhythmRenderer(final Context context, int left, int top){
        super(context, left, top);
        if(DB) Log.d(TAG, "VoiceRhythmRenderer: " + "Render is created.");
        mTmpTransformation3D = new Transformation3D();
        // Symmetric cubic ease-in-out that passes through 0.5 at input 0.5; ReverseInterpolation
        // builds on it.
        mSharpCurveInterpolator = new PathInterpolator(.42f, .0f, .58f, 1.0f);
        // Rises from 0 to 1 over the first half of its input and falls back to 0 over the second,
        // used for alpha values that flash up and back down.
        mUpDownInterpolator = new VoiceRhythmRenderer.ReverseInterpolation(.5f);
        mStandardCurveInterpolator = new FastOutSlowInInterpolator();
        mLinearInterpolator = new LinearInterpolator();
        mCurves = new Curve[CURVE_COUNT];
        mInnerCurves = new Curve[CURVE_COUNT];
        // Each transition start in draw sets a linear interpolator; the easing is applied later in
        // the drawing methods through mStandardCurveInterpolator, so progress is not eased twice.
        mTransitionScheduleAnimation = new AlphaAnimation3D(0, 1);
        mTransitionScheduleAnimation.setInterpolator(mStandardCurveInterpolator);
        mTransitionScheduleAnimation.setDuration(DURATION_CURVE_IN);

        // Must run before surfaceChanged, since the Curve constructors there read innerRadius and
        // outerRadius.
        for (int i = 0; i < CURVE_COUNT; i++) {
            CurveParam.values()[i].init(mContext.getResources());
        }

        // Replaces the instance made in the field initializer; its repeat count, duration and
        // interpolator are set in startThinkingScheduleAnimation.
        mThinkingScheduleAnimation = new AlphaAnimation3D(0, 1);
        mThinkingScheduleAnimation.setRepeatMode(1);
        // Marks the next draw as the first, so draw picks the entry transition from the state it
        // is given.
        resetAnimState();
    }

    @Override
    public void surfaceCreated() {
    }

    /**
     * Rebuilds every drawable for the current surface bounds and calls GLES, so it has to run on
     * the thread that owns the GL context.
     */
    @Override
    public void surfaceChanged() {
        // The wave gets the full surface bounds, while rings and icon are centred on the surface
        // midpoint computed below.
        mMagicWave = new MagicWave(mContext, mSurfaceLeft, mSurfaceTop, mSurfaceRight, mSurfaceBottom);

        // Integer midpoint; for bounds 0 to 1081 the centre is 540.
        int surfaceCenterX = (mSurfaceLeft + mSurfaceRight) / 2;
        int surfaceCenterY = (mSurfaceTop + mSurfaceBottom) / 2;

        CurveParam[] curveParams = CurveParam.values();
        int[] textureResIds = CurveParam.textureResIds();
        Bitmap[] curveBitmaps = Utils.getBitmaps(mContext, textureResIds);
        int i;

        // Builds the base rings drawn in waiting, thinking and present; the loop below builds a
        // matching set of clones used only for the thinking pulse.
        for (i = 0; i < CURVE_COUNT; i++) {
            CurveParam p = curveParams[i];

            Bitmap[] curveInnerBitmap = {curveBitmaps[i]};

            mCurves[i] = new Curve("curve", 0, 0, p.stripWidth, p.stripHeight,
                    surfaceCenterX, surfaceCenterY, p.innerRadius, p.outerRadius);
            mCurves[i].setGlowInside(p.glowInner);
            // Scaling pivots on the surface centre, so setScaleX and setScaleY in the drawing
            // methods grow and shrink each ring around the middle.
            mCurves[i].setPiovtX(surfaceCenterX);
            mCurves[i].setPiovtY(surfaceCenterY);
            // Source pixels are weighted by alpha and added to what is already drawn, so
            // overlapping rings and clones brighten each other instead of covering them.
            mCurves[i].setBlendMode(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);
            Program program = new Program(mContext, "voice_rhythm.vert", "voice_rhythm.frag");
            mCurves[i].setProgram(program);
            // Reads the sampler location from the program just made, so each curve's Texture is
            // tied to its own program.
            int textureLoc = GLES30.glGetUniformLocation(program.mHandle, "sTexture");
            mCurves[i].setTexture(new Texture(textureLoc));
            mCurves[i].initGLBuffer();
            mCurves[i].init(curveInnerBitmap);
            mCurves[i].loadDataToBuffer();
        }

        // Same build as above with the same bitmap i, giving each clone the same look as base
        // curve i so it can be scaled and faded on its own.
        for (i = 0; i < CURVE_COUNT; i++) {
            CurveParam p = curveParams[i];

            Bitmap[] curveOuterBitmap = {curveBitmaps[i]};

            mInnerCurves[i] = new Curve("curve", 0, 0, p.stripWidth, p.stripHeight,
                    surfaceCenterX, surfaceCenterY, p.innerRadius, p.outerRadius);

            mInnerCurves[i].setGlowInside(p.glowInner);

            mInnerCurves[i].setPiovtX(surfaceCenterX);
            mInnerCurves[i].setPiovtY(surfaceCenterY);

            mInnerCurves[i].setBlendMode(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);

            Program program = new Program(mContext, "voice_rhythm.vert", "voice_rhythm.frag");
            mInnerCurves[i].setProgram(program);
            int textureLoc = GLES30.glGetUniformLocation(program.mHandle, "sTexture");
            mInnerCurves[i].setTexture(new Texture(textureLoc));
            mInnerCurves[i].initGLBuffer();
            mInnerCurves[i].init(curveOuterBitmap);
            mInnerCurves[i].loadDataToBuffer();
        }

        int iconWidth = Utils.toInt(mContext, R.dimen.voice_rhythm_icon_width);
        int iconHeight = Utils.toInt(mContext, R.dimen.voice_rhythm_icon_height);

        // The icon rectangle is centred by halving with integer division; an odd width such as 101
        // gives 50 on each side, a 100-pixel rectangle.
        int iconLeft = surfaceCenterX - iconWidth / 2;
        int iconTop = surfaceCenterY - iconHeight / 2;
        int iconRight = surfaceCenterX + iconWidth / 2;
        int iconBottom = surfaceCenterY + iconHeight / 2;

        Bitmap[] iconBitmaps = Utils.getBitmaps(mContext, new int[] {R.drawable.icon_voice});

        // Pivot at the surface centre, which is also the icon centre, so drawIcon scales it in
        // place.
        mIcon = new Object3D("icon", iconLeft, iconTop, iconRight, iconBottom);
        mIcon.setPiovtX(surfaceCenterX);
        mIcon.setPiovtY(surfaceCenterY);

        mIcon.setBlendMode(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);
        Program iconProgram = new Program(mContext, "base.vert", "base.frag");
        mIcon.setProgram(iconProgram);
        int iconTextureLoc = GLES30.glGetUniformLocation(iconProgram.mHandle, "sTexture");
        mIcon.setTexture(new Texture(iconTextureLoc));
        mIcon.init(iconBitmaps);
    }

    /**
     * Sets the first-render flag and clears the one-shot transition flags; mCurrentAnimState and
     * any running schedule animation are left as they are.
     */
    public void resetAnimState() {
        mIsFirstComeToRender = true;
        mShouldAnimateCurveIn = false;
        mShouldAnimateWaveIn = false;
        mShouldAnimateCurveOutWaveIn = false;
        mShouldAnimateWaveOutCurveIn = false;
        mShouldAnimateCurveThinkingToWaiting = false;
    }

    /**
     * Resetting the counter makes shouldRequestRender ask for at least six more Waiting frames
     * after resume.
     */
    public void onResume() {
        mDrawWaitingTimes = 0;
    }

    public void onPause() {
        mDrawWaitingTimes = 0;
    }

    public void onVisibilityChanged(int visibility) {
        mDrawWaitingTimes = 0;
    }

    /**
     * Keeps rendering while the base class asks for it, when a transition is running, or when the
     * state is not Waiting; in a steady Waiting state it stops after six waiting frames.
     */
    @Override
    public boolean shouldRequestRender() {
        return super.shouldRequestRender()
                || mShouldAllWaysDrawWaiting
                || mCurrentState != VoiceStateManger.State.Waiting
                || mCurrentAnimState != AnimState.None
                || mDrawWaitingTimes < DEFAULT_DRAW_WAITING_TIMES;
    }

    /**
     * Returns true when the frame was drawn by a transition and false for a steady frame or a
     * Clear frame.
     */
    @Override
    public boolean draw(long totalTime, long step, float[] cameraMatrix, VoiceStateManger.State state) {
        if (IS_QCOM) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        // State-change work runs only on the first frame of a new state, while the per-state
        // branches below run on every frame.
        boolean isStateChanged = state != mCurrentState;
        mCurrentState = state;
        if (isStateChanged) {
            // Clear drops every pending transition and cancels the thinking pulse so the next
            // state starts from nothing; Thinking only asks for the pulse to start.
            switch (state) {
                case Clear:
                    mCurrentAnimState = AnimState.None;
                    mShouldAnimateCurveIn = false;
                    mShouldAnimateWaveIn = false;
                    mShouldAnimateCurveOutWaveIn = false;
                    mShouldAnimateWaveOutCurveIn = false;
                    mShouldAnimateCurveThinkingToWaiting = false;
                    stopThinkingScheduleAnimation();
                    break;
                case Waiting:
                    mDrawWaitingTimes = 0;
                    break;
                case Thinking:
                    mShouldStartThinkingAnimation = true;
                    break;
                default:
                    break;
            }
        }

        // On the first frame after resetAnimState, Inputting or InputingLarge asks for a wave-in
        // and Waiting asks for a curve-in; other states ask for no entry transition.
        if (mIsFirstComeToRender) {
            mIsFirstComeToRender = false;
            switch (state) {
                case Inputing:
                case InputingLarge:
                    mShouldAnimateCurveIn = false;
                    mShouldAnimateWaveIn = true;
                    break;
                case Waiting:
                    mShouldAnimateCurveIn = true;
                    mShouldAnimateWaveIn = false;
                    break;
            }
            Log.d(TAG, "first come in with : curveIn(" + mShouldAnimateCurveIn + "), waveIn(" + mShouldAnimateWaveIn + ")");
        }

        // Reads the clock once so the transition and the thinking pulse sampled in this frame
        // share one time.
        long nowTime = SystemClock.uptimeMillis();
        // A transition already running is finished before the new state's branch runs, so a state
        // change during a transition shows only when that transition ends.
        boolean bAnimating = animatingDraw(nowTime, totalTime, step, cameraMatrix);
        if (bAnimating)
            return true;

        // The transition has ended or none was running, so the next animatingDraw call draws only
        // if a branch below starts a new one.
        mCurrentAnimState = AnimState.None;

        long duration;
        switch (state) {
            case Clear:
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                break;

            case Waiting:
                // Set on every Waiting frame so that moving to Inputting plays the
                // curve-out-wave-in transition.
                mShouldAnimateCurveOutWaveIn = true;
                if (mShouldAnimateCurveIn) {
                    mShouldAnimateCurveIn = false;
                    mCurrentAnimState = AnimState.NoneToWaiting;

                    duration = Properties.getInt("curveIn", (int)DURATION_CURVE_IN);
                    mTransitionScheduleAnimation.setInterpolator(mLinearInterpolator);
                    mTransitionScheduleAnimation.setDuration(duration);
                    mTransitionScheduleAnimation.start();
                    Log.i(TAG, "Waiting : start Curve In");
                }

                // Called again so a transition started just above draws its first frame in this
                // same call.
                bAnimating = animatingDraw(nowTime, totalTime, step, cameraMatrix);
                if (bAnimating)
                    return true;

                // if the time was lined to the right duration, we start waiting
                mCurrentAnimState = AnimState.None;

                drawWaiting(totalTime, step, cameraMatrix);

                // Counts only steady waiting frames, not curve-in frames.
                mDrawWaitingTimes++;
                break;

            case Thinking:
                // Set on every Thinking frame so that moving to Present plays the
                // thinking-to-waiting transition.
                mShouldAnimateCurveThinkingToWaiting = true;

                if (mShouldAnimateWaveOutCurveIn) {
                    mShouldAnimateWaveOutCurveIn = false;
                    mCurrentAnimState = AnimState.InputtingToThinking;
                    duration = Properties.getInt("waveOutCurveIn", (int)DURATION_WAVE_OUT_CURVE_IN);
                    mTransitionScheduleAnimation.setInterpolator(mLinearInterpolator);
                    mTransitionScheduleAnimation.setDuration(duration);
                    mTransitionScheduleAnimation.start();
                    Log.i(TAG, "Thinking : start Magic Wave Out Curve In");
                }

                // Set only when the state changes to Thinking, so the pulse starts once per visit;
                // mShouldStopThinkingAnimation lets Present cancel it.
                if (mShouldStartThinkingAnimation) {
                    mShouldStartThinkingAnimation = false;
                    mShouldStopThinkingAnimation = true;
                    // repeat count -1: repeat until cancelled
                    startThinkingScheduleAnimation(mLinearInterpolator, -1,
                        THINKING_DURATION, 0);
                    Log.i(TAG, "Thinking : start Thinking animation");
                }

                bAnimating = animatingDraw(nowTime, totalTime, step, cameraMatrix);
                if (bAnimating)
                    return true;

                mCurrentAnimState = AnimState.None;
                drawThinking(nowTime, totalTime, step, cameraMatrix);
                break;

            case Inputing:
            case InputingLarge:
                // Set on every Inputting frame so that moving to Thinking plays the
                // wave-out-curve-in transition.
                mShouldAnimateWaveOutCurveIn = true;

                // A first-render wave-in takes precedence; curve-out-wave-in starts only when no
                // wave-in is pending.
                if (mShouldAnimateWaveIn) {
                    mShouldAnimateWaveIn = false;
                    mCurrentAnimState = AnimState.NoneToInputting;

                    duration = Properties.getInt("waveIn", (int)DURATION_WAVE_IN);
                    mTransitionScheduleAnimation.setInterpolator(mLinearInterpolator);
                    mTransitionScheduleAnimation.setDuration(duration);
                    mTransitionScheduleAnimation.start();
                    Log.i(TAG, "Inputting : start Wave In");

                } else if (mShouldAnimateCurveOutWaveIn) {
                    // Because the Waiting branch sets this flag on every Waiting frame, it is true
                    // whenever Waiting was drawn steadily before this Inputting frame.
                    mShouldAnimateCurveOutWaveIn = false;
                    mCurrentAnimState = AnimState.WaitingToInputting;

                    duration = Properties.getInt("curveOutWaveIn", (int)DURATION_CURVE_OUT_WAVE_IN);
                    mTransitionScheduleAnimation.setInterpolator(mLinearInterpolator);
                    mTransitionScheduleAnimation.setDuration(duration); // custom the duration
                    mTransitionScheduleAnimation.start();
                    Log.i(TAG, "Inputting : start Curve Out Wave In");
                }

                bAnimating = animatingDraw(nowTime, totalTime, step, cameraMatrix);
                if (bAnimating)
                    return true;

                // if the time was lined to the right duration, we start inputting
                mCurrentAnimState = AnimState.None;

                drawInputting(totalTime, step, cameraMatrix);
                break;

            case Present:
                // Starts only when Thinking was drawn first; without that, Present goes straight
                // to its steady picture.
                if (mShouldAnimateCurveThinkingToWaiting) {
                    mShouldAnimateCurveThinkingToWaiting = false;
                    mCurrentAnimState = AnimState.ThinkingToWaiting;

                    duration = Properties.getInt("curveThinkingToWaiting", (int)DURATION_CURVE_THINKING_TO_WAITING);
                    mTransitionScheduleAnimation.setInterpolator(mLinearInterpolator);
                    mTransitionScheduleAnimation.setDuration(duration); // custom the duration
                    mTransitionScheduleAnimation.start();
                    Log.i(TAG, "Present : start Curve Thinking to Waiting");
                }
                // The pulse is cancelled here, after the transition has copied its last values
                // into the scratch arrays during drawThinking.
                if (mShouldStopThinkingAnimation) {
                    mShouldStopThinkingAnimation = false;
                    stopThinkingScheduleAnimation();
                }

                bAnimating = animatingDraw(nowTime, totalTime, step, cameraMatrix);
                if (bAnimating)
                    return true;
                mCurrentAnimState = AnimState.None;

                drawPresent(totalTime, step, cameraMatrix);
                break;

        }

        // Also reached for states with no branch here, which draw nothing except the optional
        // clear at the top.
        return false;
    }

    /**
     * A start delay of 0 makes the pulse begin with this frame; the repeat count chosen by the
     * caller decides when it ends.
     */
    private void startThinkingScheduleAnimation(Interpolator ip, int repeatCount, long duration, long startDelay) {
        mThinkingScheduleAnimation.setInterpolator(ip);
        mThinkingScheduleAnimation.setRepeatCount(repeatCount);
        mThinkingScheduleAnimation.setDuration(duration);
        mThinkingScheduleAnimation.setStartOffset(startDelay);
        mThinkingScheduleAnimation.start();
    }

    private void stopThinkingScheduleAnimation() {
        mThinkingScheduleAnimation.cancel();
    }

    /**
     * Index -1 draws all four base rings plus the icon at full size and alpha.
     */
    private void drawWaiting(long totalTime, long step, float[] cameraMatrix) {
        drawCurveNormal(totalTime, step, cameraMatrix, 1, 1, -1);
    }

    /**
     * The rhythm scale comes from the base class and sizes the wave in each frame.
     */
    private void drawInputting(long totalTime, long step, float[] cameraMatrix) {
        mMagicWave.setAlpha(1f);
        mMagicWave.drawBigWave(totalTime, step, cameraMatrix, getRhythmScale());
    }

    /**
     * Each clone reads the same pulse time, so all four get the same scale and alpha; the base
     * rings are drawn on top afterwards.
     */
    private void drawThinking(long now, long totalTime, long step, float[] cameraMatrix) {
        float scale, alpha;

        for (int i = 0; i < mInnerCurves.length; i++) {
            mTmpTransformation3D.clear();
            mThinkingScheduleAnimation.getTransformation3D(now, mTmpTransformation3D);
            float input = mTmpTransformation3D.getAlpha();

            float scaleInterpolatValue = mStandardCurveInterpolator.getInterpolation(input);
            // Blends from 1.0 to 0.6: eased value 0 gives 1.0, 0.5 gives 0.8, 1 gives 0.6.
            scale = scaleInterpolatValue * THINKING_SCALE_TO + (1 - scaleInterpolatValue) * THINKING_SCALE_FROM;
            // The up-down curve peaks at input 0.5, so alpha goes 0 to 0.7 and back to 0 during
            // each 1600 ms pulse.
            alpha = mUpDownInterpolator.getInterpolation(input) * THINKING_ALPHA_TO;

            drawCurveCloneNormal(totalTime, step, cameraMatrix, scale, alpha, i);

            // Stored after drawing so a thinking-to-waiting transition can start from these exact
            // values.
            mTmpThinkingScale[i] = scale;
            mTmpThinkingAlpha[i] = alpha;
        }

        drawCurveNormal(totalTime, step, cameraMatrix, 1, 1, -1);
    }

    /**
     * After drawing the waiting rings, it clears the wave's pulses.
     */
    private void drawPresent(long totalTime, long step, float[] cameraMatrix) {
        drawCurveNormal(totalTime, step, cameraMatrix, 1, 1, -1);
        mMagicWave.clearPulse();
    }

    /**
     * Returns false when no transition is set or the schedule animation reports it is over, and
     * otherwise draws one frame at the current progress.
     */
    private boolean animatingDraw(long now, long totalTime, long step, float[] cameraMatrix) {
        if (mCurrentAnimState == AnimState.None) return false;

        mTmpTransformation3D.clear();
        // The boolean result is taken as "still running"; once it is false draw falls through to
        // its state branch and resets mCurrentAnimState.
        boolean isAnimating = mTransitionScheduleAnimation.getTransformation3D(now, mTmpTransformation3D);
        if (!isAnimating) return false;

        float input = mTmpTransformation3D.getAlpha();
        switch (mCurrentAnimState) {
            case NoneToWaiting:
                animatingDrawCurveIn(totalTime, step, cameraMatrix, input);
                break;
            case NoneToInputting:
                animatingDrawWaveIn(totalTime, step, cameraMatrix, input);
                break;
            case WaitingToInputting:
                animatingDrawCurveOutWaveIn(totalTime, step, cameraMatrix, input);
                break;
            case InputtingToThinking:
                animatingDrawWaveOutCurveIn(totalTime, step, cameraMatrix, input);
                break;
            case ThinkingToWaiting:
                animatingDrawCurveThinkingToWaiting(totalTime, step, cameraMatrix, input);
                break;
        }
        return true;
    }

    /**
     * Eased progress 0.5 gives scale 1 * 0.5 + 1.3 * 0.5 = 1.15 and alpha 0.5, so the rings shrink
     * into place while fading in.
     */
    private void animatingDrawCurveIn(long totalTime, long step, float[] cameraMatrix, float input) {
        float transformOut = mStandardCurveInterpolator.getInterpolation(input);
        float rScale = transformOut * 1 + (1 - transformOut) * CURVE_OUT_SCALE_TO;
        float alpha = transformOut * 1;
        drawCurveNormal(totalTime, step, cameraMatrix, rScale, alpha, -1);
    }

    /**
     * The eased progress is used directly as the wave scale, going from 0 to 1.
     */
    private void animatingDrawWaveIn(long totalTime, long step, float[] cameraMatrix, float input) {
        float rScale = mStandardCurveInterpolator.getInterpolation(input);
        mMagicWave.setAlpha(1f);
        mMagicWave.drawWaveIn(totalTime, step, cameraMatrix, rScale, false, getRhythmScale());
    }

    /**
     * The first half fades the wave in while the rings grow towards 1.3 and fade out; the second
     * half cross-fades from the entry wave to the big wave.
     */
    private void animatingDrawCurveOutWaveIn(long totalTime, long step, float[] cameraMatrix, float input) {
        float rScale;

        // Each half remaps its range of progress onto 0 to 1: input 0.25 eases 0.5 here, and input
        // 0.75 eases 0.5 in the second half.
        boolean shouldWaveBreath = Float.compare(input, .5f) < 0;
        if (shouldWaveBreath) {
            rScale = mStandardCurveInterpolator.getInterpolation(input * 2);
            mMagicWave.setAlpha(rScale);
            mMagicWave.drawWaveIn(totalTime, step, cameraMatrix, rScale, true, getRhythmScale());

            float alpha = 1 - rScale;
            rScale = rScale * CURVE_OUT_SCALE_TO + (1 - rScale) * 1;
            drawCurveNormal(totalTime, step, cameraMatrix, rScale, alpha, -1);
        } else {
            // The entry wave's alpha falls as 1 - r while the big wave's alpha and scale rise with
            // r, so at the end only the big wave shows at full rhythm scale.
            rScale = mStandardCurveInterpolator.getInterpolation(2 * (input - .5f));
            mMagicWave.setAlpha(1 - rScale);
            mMagicWave.drawWaveIn(totalTime, step, cameraMatrix, 1, false, 0);
            mMagicWave.setAlpha(rScale);
            mMagicWave.drawBigWave(totalTime, step, cameraMatrix, getRhythmScale() * rScale);
        }
    }

    /**
     * Two overlapping phases over 400 ms: the big wave fades out over the first two thirds and the
     * rings fade in over the last two thirds.
     */
    private void animatingDrawWaveOutCurveIn(long totalTime, long step, float[] cameraMatrix, float input) {
        float rScale;
        // Input 0 to 2/3 maps to 0 to 1 by multiplying by 1.5; at input 0.5 the wave phase eases
        // 0.75.
        if (input < 2f / 3f) {
            rScale = mStandardCurveInterpolator.getInterpolation(input * 1.5f);
            mMagicWave.setAlpha(1 - rScale);
            mMagicWave.drawBigWave(totalTime, step, cameraMatrix, (1 - rScale) * getRhythmScale());
        }

        // Input 1/3 to 1 maps to 0 to 1 as input * 1.5 - 0.5; at input 0.5 the ring phase eases
        // 0.25, and between 1/3 and 2/3 both phases draw.
        if (input > 1f / 3f) {
            rScale = mStandardCurveInterpolator.getInterpolation(input * 1.5f - .5f);
            float alpha = rScale;
            rScale = rScale * 1 + (1 - rScale) * CURVE_OUT_SCALE_TO;
            drawCurveNormal(totalTime, step, cameraMatrix, rScale, alpha, -1);
        }

    }

    /**
     * The base rings stay at full scale and alpha throughout; only the clones move, first
     * shrinking away and then flashing outward.
     */
    private void animatingDrawCurveThinkingToWaiting(long totalTime, long step, float[] cameraMatrix, float input) {
        boolean shouldFade = Float.compare(input, .5f) < 0;
        float rScale, alpha;

        if (shouldFade) {
            // In the first half each clone goes from its stored thinking scale and alpha to scale
            // 0.1 and alpha 0.
            rScale = mStandardCurveInterpolator.getInterpolation(2 * input);
            for (int i = 0; i < CURVE_COUNT; i++) {
                float scale = rScale * PRESENT_SCALE_FROM + (1 - rScale) * mTmpThinkingScale[i];
                float alpha2 = rScale * 0f + (1 - rScale) * mTmpThinkingAlpha[i];
                drawCurveCloneNormal(totalTime, step, cameraMatrix, scale, alpha2, i);
            }
        } else {
            // In the second half all clones grow from 0.1 to 1.0 together.
            rScale = mStandardCurveInterpolator.getInterpolation(2 * (input - .5f));
            float scale = rScale * PRESENT_SCALE_TO + (1 - rScale) * PRESENT_SCALE_FROM;
            // The up-down curve on 1 - r gives alpha 0 at r = 0, 1 at r = 0.5 and 0 again at r =
            // 1, so the clones flash once while growing.
            alpha = mUpDownInterpolator.getInterpolation(1 - rScale);
            for (int i = 0; i < CURVE_COUNT; i++) {
                drawCurveCloneNormal(totalTime, step, cameraMatrix, scale, alpha, i);
            }
        }

        // The alpha argument reuses PRESENT_SCALE_TO, whose value 1.0 means full opacity here.
        drawCurveNormal(totalTime, step, cameraMatrix, PRESENT_SCALE_TO, PRESENT_SCALE_TO, -1);
    }

    /**
     * An idx outside 0 to CURVE_COUNT - 1, such as -1, draws every base ring and then the icon; a
     * valid idx draws just that ring and no icon.
     */
    private void drawCurveNormal(long totalTime, long step, float[] cameraMatrix, float scale, float alpha, int idx) {
        if (!(0 <= idx && idx < CURVE_COUNT)) {
            for (int i = 0; i < CURVE_COUNT; i++) {
                mCurves[i].setMode(Curve.Mode.Circle);
                mCurves[i].setScaleX(scale);
                mCurves[i].setScaleY(scale);
                mCurves[i].setAlpha(alpha);
                mCurves[i].draw(cameraMatrix);
            }
            drawIcon(cameraMatrix, scale, alpha);
            return;
        }

        mCurves[idx].setMode(Curve.Mode.Circle);
        mCurves[idx].setScaleX(scale);
        mCurves[idx].setScaleY(scale);
        mCurves[idx].setAlpha(alpha);
        mCurves[idx].draw(cameraMatrix);
    }

    /**
     * Same selection rule as drawCurveNormal, applied to the clone rings, and the icon is never
     * drawn here.
     */
    private void drawCurveCloneNormal(long totalTime, long step, float[] cameraMatrix, float scale, float alpha, int idx) {
        if (!(0 <= idx && idx < CURVE_COUNT)) {
            for (int i = 0; i < CURVE_COUNT; i++) {
                mInnerCurves[i].setMode(Curve.Mode.Circle);
                mInnerCurves[i].setScaleX(scale);
                mInnerCurves[i].setScaleY(scale);
                mInnerCurves[i].setAlpha(alpha);
                mInnerCurves[i].draw(cameraMatrix);
            }
            return;
        }

        mInnerCurves[idx].setMode(Curve.Mode.Circle);
        mInnerCurves[idx].setScaleX(scale);
        mInnerCurves[idx].setScaleY(scale);
        mInnerCurves[idx].setAlpha(alpha);
        mInnerCurves[idx].draw(cameraMatrix);
    }

    /**
     * The icon takes the same scale and alpha as the rings, so it zooms and fades with them.
     */
    private void drawIcon(float[] cameraMatrix, float scale, float alpha) {
        mIcon.setAlpha(alpha);
        mIcon.setScaleX(scale);
        mIcon.setScaleY(scale);
        mIcon.draw(cameraMatrix);
    }

    /**
     * Splits the input at reversePoint and runs the sharp curve forward on the first part and
     * backward on the second.
     */
    private class ReverseInterpolation implements Interpolator {
        float reversePoint;
        ReverseInterpolation(float point) {
            reversePoint = point;
        }

        /**
         * With reversePoint 0.5, input 0.25 gives sharp(0.5) = 0.5, input 0.5 gives sharp(1) = 1,
         * and input 1 gives sharp(0) = 0.
         */
        @Override
        public float getInterpolation(float input) {
            if (input < reversePoint) {
                return mSharpCurveInterpolator.getInterpolation(input / reversePoint);
            } else {
                return mSharpCurveInterpolator.getInterpolation((1 - input) / (1 - reversePoint));
            }
        }
    }

}
