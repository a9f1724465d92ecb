/*
 * Draws five concentric white ring outlines around the view centre and animates their radii to
 * show whether the assistant is recording or speaking. upSpeechState picks the state and posts a
 * message to mHandler, whose handleMessage runs the appear, recording or speech step for one
 * circle index. Each animator's listener posts the step for the next circle after a short delay.
 * The end of circle 0's animator posts circle 0 again, so the rings ripple outward in a loop until
 * the state changes. Animators write scaled radii into mCircleRadius through
 * MyAnimatorUpdateListener, and onDraw paints from that array.
 */
package com.huawei.vassistant.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;

import java.security.SecureRandom;

public class SoundCircleAnimView extends View {
    /**
     * Index 0 is the innermost ring; every per-circle array below is sized by this count.
     */
    private static final int CIRCLE_NUM = 5;
    private static final int HANDLER_MSG_APPEAR = 1;
    private static final int HANDLER_MSG_RECORDING = 2;
    private static final int HANDLER_MSG_SPEECHING = 3;
    /**
     * Radius each ring has at 100 percent; animators supply a percentage that scales it.
     */
    private static final float[] CIRCLE_RADIUS = {132, 213, 253, 300, 334};
    /**
     * Target alpha out of 255 for each ring, dimmer for outer rings; reached by the appear fade or
     * set directly when the recording animation is cancelled.
     */
    private static final int[] CIRCLE_ALPHA = {0xB2, 0x66, 0x4C, 0x26, 0x19};
    private static final int ANIMAL_DELAY_35MS = 35;
    private static final int ANIMAL_DELAY_65MS = 65;
    private static final String TAG = "SoundCircleAnimView";

    /**
     * The top byte is zero, so a paint given this colour stays transparent until setAlpha is
     * called on it.
     */
    private static final int CIRCLE_COLOR = 0xFFFFFF;
    private static final int SPEECH_ANIM_DURATION = 30;

    private enum Status {
        RECORDING, SPEECHING, UNKNOWN
    };
    private Status mCurrentStatus = Status.UNKNOWN;
    /**
     * Last value passed to upSpeechState; it starts at 0, so a first call with 0 changes nothing.
     */
    private int mPreStatus = 0;

    private float[] mCircleRadius = new float[CIRCLE_NUM];
    private Paint[] mCirclePaint = new Paint[CIRCLE_NUM];
    private float mCircleCenterX;
    private float mCircleCenterY;
    /**
     * For each circle, slots 0 to 3 hold the appear fade and three scale stages, and slot 4 holds
     * the current recording pulse.
     */
    private ValueAnimator[][] mCircleAnimator = new ValueAnimator[CIRCLE_NUM][CIRCLE_NUM];
    private ValueAnimator[] mSpeechAnimator = new ValueAnimator[CIRCLE_NUM];
    private AnimatorSet[] mAnimaSet = new AnimatorSet[CIRCLE_NUM];

    private Interpolator mTypeB;

    /**
     * Target scale percentage shared by all circles in one cycle; the initial 67 matches where the
     * appear animation ends.
     */
    private float mCurrRecordingRandom = 67;
    private float mPreRecordingRandom;
    private int mSoundLevel = 0;
    /**
     * Created without a Looper, so it uses the looper of the thread that builds the view; arg1
     * carries the circle index for each step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_APPEAR:
                    startAppear();
                    break;
                case HANDLER_MSG_RECORDING:
                    startRecording(msg.arg1);
                    break;
                case HANDLER_MSG_SPEECHING:
                    startSpeechAnim(msg.arg1);
                    break;
                default:
                    VALog.sd(TAG, "mhandler default");
            }
        }
    };

    public SoundCircleAnimView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        mCurrentStatus = Status.UNKNOWN;
        for (int i = 0; i < CIRCLE_NUM; ++i) {
            mCirclePaint[i] = new Paint();
            mCirclePaint[i].setColor(CIRCLE_COLOR);
            mCirclePaint[i].setFlags(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint[i].setStyle(Paint.Style.STROKE);
        }
        // Inner rings get thicker strokes.
        mCirclePaint[0].setStrokeWidth(3);
        mCirclePaint[1].setStrokeWidth(3);
        mCirclePaint[2].setStrokeWidth(2);
        mCirclePaint[3].setStrokeWidth(1);
        mCirclePaint[4].setStrokeWidth(1);

        mTypeB = AnimationUtils.loadInterpolator(context, R.anim.cubic_bezier_interpolator_type_b);
    }

    private void startAppear() {//fade in the five circle
        for (int i = 0; i < CIRCLE_NUM; ++i) {
            final int num = i;
            // Fades from invisible to the ring's target alpha in 100 ms, running together with the
            // first growth stage.
            mCircleAnimator[num][0] = ValueAnimator.ofInt(0, CIRCLE_ALPHA[num]);
            mCircleAnimator[num][0].setDuration(100);
            mCircleAnimator[num][0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) (animation.getAnimatedValue());
                    mCirclePaint[num].setAlpha(alpha);
                }
            });

            // Scale rises from 14 to 72 percent in 280 ms, then eases to 64 and finally 67
            // percent, 600 ms in all.
            mCircleAnimator[num][1] = ValueAnimator.ofFloat(14, 72);
            mCircleAnimator[num][1].setDuration(280);
            mCircleAnimator[num][1].setInterpolator(mTypeB);
            mCircleAnimator[num][1].addUpdateListener(new MyAnimatorUpdateListener(num));
            mCircleAnimator[num][2] = ValueAnimator.ofFloat(72, 64);
            mCircleAnimator[num][2].setDuration(160);
            mCircleAnimator[num][2].setInterpolator(mTypeB);
            mCircleAnimator[num][2].addUpdateListener(new MyAnimatorUpdateListener(num));
            mCircleAnimator[num][3] = ValueAnimator.ofFloat(64, 67);
            mCircleAnimator[num][3].setDuration(160);
            mCircleAnimator[num][3].setInterpolator(mTypeB);
            mCircleAnimator[num][3].addUpdateListener(new MyAnimatorUpdateListener(num));
            // Only the last stage has an end listener: when circle 0 finishes and the state is
            // still recording, it posts the first recording pulse.
            mCircleAnimator[num][3].addListener(new MYAnimatorListenerAdapter(HANDLER_MSG_APPEAR,
                    num, HANDLER_MSG_RECORDING, 0));

            mAnimaSet[num] = new AnimatorSet();
            mAnimaSet[num].play(mCircleAnimator[num][0]).with(mCircleAnimator[num][1])
                    .before(mCircleAnimator[num][2]);
            mAnimaSet[num].play(mCircleAnimator[num][2]).before(mCircleAnimator[num][3]);
            mAnimaSet[num].play(mCircleAnimator[num][3]);
            // After a 500 ms wait each ring starts 35 ms after the previous one, so circle 0
            // starts at 500 ms and circle 4 at 640 ms.
            mAnimaSet[num].setStartDelay(num * ANIMAL_DELAY_35MS + 500);
            mAnimaSet[num].start();
        }
    }

    private void startRecording(int num) {
        // Only circle 0 picks a new target; circles 1 to 4 reuse the same pair, so every ring
        // moves between the same percentages, just later.
        if (num == 0) {
            mPreRecordingRandom = mCurrRecordingRandom;
            SecureRandom random = new SecureRandom();
            // nextDouble is in [0, 1), so the target is in [55, 79) percent; for example, 0.5
            // gives 67.
            mCurrRecordingRandom = (float) (55 + random.nextDouble() * 24);
        }
        mCircleAnimator[num][4] = ValueAnimator.ofFloat(mPreRecordingRandom, mCurrRecordingRandom);
        mCircleAnimator[num][4].setDuration(330);
        mCircleAnimator[num][4].setInterpolator(mTypeB);
        mCircleAnimator[num][4].addUpdateListener(new MyAnimatorUpdateListener(num));
        // The start listener posts the next circle 65 ms later, and circle 0's end listener
        // restarts the cycle, so a new cycle begins every 330 ms while recording.
        mCircleAnimator[num][4].addListener(
            new MYAnimatorListenerAdapter(HANDLER_MSG_RECORDING, num, HANDLER_MSG_RECORDING,
                ANIMAL_DELAY_65MS));

        mCircleAnimator[num][4].start();
    }

    private void startSpeechAnim(int num) {
        int speechingAnimaStep = 10;
        if (num == 0) {
            mPreRecordingRandom = mCurrRecordingRandom;
            // A louder level gives a bigger ring: level 3 gives 43 + 30 = 73 percent.
            mCurrRecordingRandom = 43 + speechingAnimaStep * mSoundLevel;
            // A repeated level would give an animation that does not move, so the target is raised
            // by 6: level 3 twice gives 73, then 79.
            if (Math.abs(mPreRecordingRandom - mCurrRecordingRandom) < 1e-7) {
                mCurrRecordingRandom += 6;
            }
            // Level 7 gives 113, which is clamped to 103; the clamp applies after the nudge, so
            // repeated loud levels stay at 103.
            if (mCurrRecordingRandom > 103) {
                mCurrRecordingRandom = 103;
            }
        }
        mSpeechAnimator[num] = ValueAnimator.ofFloat(mPreRecordingRandom, mCurrRecordingRandom);
        mSpeechAnimator[num].setDuration(SPEECH_ANIM_DURATION);
        mSpeechAnimator[num].setInterpolator(mTypeB);
        mSpeechAnimator[num].addUpdateListener(new MyAnimatorUpdateListener(num));
        // The step of 10 is also the delay before the next circle starts, so the five rings start
        // 10 ms apart.
        mSpeechAnimator[num].addListener(
            new MYAnimatorListenerAdapter(HANDLER_MSG_SPEECHING, num, HANDLER_MSG_SPEECHING,
                speechingAnimaStep));

        mSpeechAnimator[num].start();
    }

    /**
     * Read only when circle 0 starts a speech step, so a new level shows from the next cycle.
     */
    public void updateSpeechingSoundLevel(int vol) {
        mSoundLevel = vol;
    }

    public void upSpeechState(int state) {
        // Repeated calls with the same state are ignored, so an animation that is already running
        // is not restarted.
        if (mPreStatus != state) {
            mPreStatus = state;
            switch (state) {
            case 2:
                mCurrentStatus = Status.RECORDING;
                // Speech animators are stopped first so that only the appear and recording
                // animators drive mCircleRadius.
                cancelSpeechAnim();
                setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(HANDLER_MSG_APPEAR);
                break;
            case 3:
                mCurrentStatus = Status.SPEECHING;
                setVisibility(View.VISIBLE);
                // This also restores every ring's full alpha, because the appear fade may have
                // been cut short.
                cancelRecordingAnim();
                // An empty message has arg1 0, so the speech loop begins with circle 0.
                mHandler.sendEmptyMessage(HANDLER_MSG_SPEECHING);
                break;
            default:
                mCurrentStatus = Status.UNKNOWN;
                cancelRecordingAnim();
                cancelSpeechAnim();
                setVisibility(View.GONE);
            }
        }
    }

    private void cancelSpeechAnim() {
        for (int i = 0; i < CIRCLE_NUM; ++i) {
            if (mSpeechAnimator[i] != null) {
                VALog.d(TAG, "SoundCircleAnimView cancelSpeechAnim: " + i);
                // Listeners are removed before cancel because cancelling a ValueAnimator also
                // fires onAnimationEnd, whose listener would otherwise post the next cycle.
                mSpeechAnimator[i].removeAllListeners();
                mSpeechAnimator[i].cancel();
            }
        }
    }

    private void cancelRecordingAnim() {
        for (int i = 0; i < CIRCLE_NUM; ++i) {
            mCirclePaint[i].setAlpha(CIRCLE_ALPHA[i]);
            if (mCircleAnimator[i][4] != null) {
                mCircleAnimator[i][4].removeAllListeners();
                mCircleAnimator[i][4].cancel();
            }
            if (mAnimaSet[i] != null) {
                mAnimaSet[i].removeAllListeners();
                mAnimaSet[i].cancel();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is computed on the first draw where it is still zero, once the view has a
        // size; after both values are non-zero it is not recomputed on resize.
        if (0 == mCircleCenterX || 0 == mCircleCenterY) {
            mCircleCenterX = getWidth() / 2.0f;
            mCircleCenterY = getHeight() / 2.0f;
        }

        switch (mCurrentStatus) {
        case RECORDING:
        case SPEECHING:
            // Radii start at 0 and change only through animator updates, so nothing shows until an
            // animation runs.
            for (int i = 0; i < CIRCLE_NUM; ++i) {
                canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius[i], mCirclePaint[i]);
            }
            break;
        default:
            VALog.sd(TAG, "ondraw default");
        }
    }

    /**
     * Used by the scale stages, recording pulses and speech steps, which are all built with
     * ofFloat, so the cast to Float holds; the int alpha fade uses its own listener.
     */
    private class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private int mIndex;

        public MyAnimatorUpdateListener(int index) {
            this.mIndex = index;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float radius = (Float) (animation.getAnimatedValue());
            // The animated value is a percentage: 67 on circle 0 gives 132 * 67 / 100 = 88.44.
            mCircleRadius[mIndex] = CIRCLE_RADIUS[mIndex] * radius / 100;
            invalidate();
        }
    }

    /**
     * mAnimState names the phase that created the listener. For recording and speech, start fires
     * the next circle, stopping after index 4. End restarts the cycle from circle 0 only: for
     * appear and recording while recording is still current, and for speech while speech is.
     */
    private class MYAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private int mIndex;
        private int mAnimState;
        private int mMsgWhat;
        private int mAnimDelayTime;
        public MYAnimatorListenerAdapter(int animatorState, int index, int msgWhat,
                int animDelayTime) {
            this.mAnimState = animatorState;
            this.mIndex = index;
            this.mMsgWhat = msgWhat;
            this.mAnimDelayTime = animDelayTime;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mAnimState == HANDLER_MSG_RECORDING || mAnimState == HANDLER_MSG_SPEECHING) {
                if (mIndex < 4) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = mMsgWhat;
                    msg.arg1 = mIndex + 1;
                    // The delay is 65 ms while recording and 10 ms while speaking; the appear
                    // phase needs none because its sets are already staggered by their start
                    // delays.
                    mHandler.sendMessageDelayed(msg, mAnimDelayTime);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mIndex == 0 && ((mAnimState == HANDLER_MSG_APPEAR && mCurrentStatus == Status.RECORDING)
                    || (mAnimState == HANDLER_MSG_RECORDING && mCurrentStatus == Status.RECORDING)
                    || (mAnimState == HANDLER_MSG_SPEECHING && mCurrentStatus == Status.SPEECHING))) {
                android.os.Message msg = new android.os.Message();
                msg.what = mMsgWhat;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }
        }
    }
}
