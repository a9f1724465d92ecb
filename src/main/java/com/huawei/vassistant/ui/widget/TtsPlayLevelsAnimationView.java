/*
 * Plays a three-frame sound-level icon while speech audio plays by swapping the view background.
 * startTtsPlay sets the PLAY state and shows the next frame. Each frame posts a message that
 * returns through mHandler 500 ms later to show the next one, cycling through levels 1, 2 and 3.
 * stopTtsPlay removes the pending message and restores the full icon. The cycle pauses when the
 * view is detached and resumes on reattach if it is still playing.
 */
package com.huawei.vassistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;

public class TtsPlayLevelsAnimationView extends View {
    private static final String TAG = "TtsPlayLevelsAnimationView";
    private static final int FREQUENCY_OF_PLAY_ANIMATION = 500;
    private static final int HANDLER_MSG_PLAY_ANIM = 1;

    private static final int STATUS_ONE = 1;
    private static final int STATUS_TWO = 2;
    private static final int STATUS_THREE = 3;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_PLAY_ANIM:
                    continueTtsPlay();
                    break;

                default:
                    break;
            }
        }
    };

    private enum Status {
        STOP, PLAY, UNKNOWN
    };
    private Status mCurrentStatus = Status.UNKNOWN;

    /**
     * Field initializers run after the View constructor returns, so getResources is already usable
     * here.
     */
    private Drawable mBackgroundDrawableLevel1 = getResources().
            getDrawable(R.drawable.ic_public_sound1, null);
    private Drawable mBackgroundDrawableLevel2 = getResources().
            getDrawable(R.drawable.ic_public_sound2, null);
    private Drawable mBackgroundDrawableLevel3 = getResources().
            getDrawable(R.drawable.ic_public_sound, null);

    /**
     * Starts at three to match the initial background, so the first step shows level 1.
     */
    private int mDrawableStatus = STATUS_THREE;

    public TtsPlayLevelsAnimationView(Context context) {
        this(context, null);
    }

    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackground(mBackgroundDrawableLevel3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching only removes messages and leaves PLAY set, so the cycle resumes here; the
        // pending-message check keeps a second loop from starting.
        if (mCurrentStatus == Status.PLAY && !mHandler.hasMessages(HANDLER_MSG_PLAY_ANIM)) {
            continueTtsPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearHandlerMessages();
    }

    private void clearHandlerMessages() {
        VALog.d(TAG, "clearHandlerMessages");
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_MSG_PLAY_ANIM);
        }
    }

    public void startTtsPlay() {
        VALog.i(TAG, "startTtsPlay");
        // Ignoring repeated starts keeps a single message chain; otherwise each call would add
        // another chain that changes the frame every 500 ms.
        if (mCurrentStatus != Status.PLAY) {
            mCurrentStatus = Status.PLAY;
            continueTtsPlay();
        }
    }

    private void continueTtsPlay() {
        VALog.d(TAG, "continueTtsPlay: " + mCurrentStatus + "::" + mDrawableStatus);
        if (mCurrentStatus == Status.PLAY) {
            // Frames go from 1 to 2 to 3 and back to 1; any other value, including the initial
            // three, moves to 1.
            switch (mDrawableStatus) {
                case STATUS_ONE:
                    mDrawableStatus = STATUS_TWO;
                    setBackground(mBackgroundDrawableLevel2);
                    break;
                case STATUS_TWO:
                    mDrawableStatus = STATUS_THREE;
                    setBackground(mBackgroundDrawableLevel3);
                    break;
                default:
                    mDrawableStatus = STATUS_ONE;
                    setBackground(mBackgroundDrawableLevel1);
                    break;
            }

            // Each frame schedules exactly one follow-up, so the loop ends as soon as the state
            // leaves PLAY or the message is removed.
            Message msg = mHandler.obtainMessage(HANDLER_MSG_PLAY_ANIM);
            mHandler.sendMessageDelayed(msg, FREQUENCY_OF_PLAY_ANIMATION);
        }
    }

    public void stopTtsPlay() {
        VALog.d(TAG, "stopTtsPlay");
        // This also applies from the initial UNKNOWN state, which resets the view to the full
        // icon.
        if (mCurrentStatus != Status.STOP) {
            mCurrentStatus = Status.STOP;
            clearHandlerMessages();
            // Resetting here makes the next start begin again at level 1.
            mDrawableStatus = STATUS_THREE;
            setBackground(mBackgroundDrawableLevel3);
        }
    }
}
