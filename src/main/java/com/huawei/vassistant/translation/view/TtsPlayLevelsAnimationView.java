/*
 * Animates a speaker icon while speech plays by swapping between four tinted drawables on a 500 ms
 * timer driven by a main-thread Handler. startTtsPlay sets the PLAY status and runs the first
 * step, and each step shows a drawable and posts the next tick. The chain ends when the status
 * leaves PLAY or pending ticks are removed. stopTtsPlay and detaching both remove pending ticks,
 * but only stopping resets the icon to the full level, and reattaching while still playing
 * restarts the chain.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;

/**
 * 播放图标
 *
 */
public class TtsPlayLevelsAnimationView extends View {
    private static final String TAG = "TtsPlayLevelsAnimationView";
    private static final int HANDLER_MESSAGE_ANIMATION_TICK = 1;
    private static final int CONST_INT_3 = 3;
    private static final long DELAY_MILLIS = 500L;

    public enum Status {
        STOP,
        PLAY,
        UNKNOWN
    }

    /**
     * Starts as UNKNOWN, so the first stopTtsPlay call gets past the STOP check and resets the
     * icon.
     */
    public Status status = Status.UNKNOWN;

    public final Drawable drawableLevel0;
    public final Drawable drawableLevel1;
    public final Drawable drawableLevel2;
    public final Drawable drawableLevel3;

    /**
     * Level to handle on the next step, not the drawable now shown; each step shows the drawable
     * of the previous level in the cycle and moves this value on.
     */
    public int currentLevel;

    /**
     * Bound to the main looper, so ticks and the background changes they make run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MESSAGE_ANIMATION_TICK) {
                onAnimationTick(TtsPlayLevelsAnimationView.this);
            }
        }
    };

    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TtsPlayLevelsAnimationView);
        // Tint colour from the ttsPlay_background attribute, white when unset; SRC_ATOP keeps each
        // drawable's shape and paints it in this colour.
        final int hivoice = typedArray.getColor(R.styleable.TtsPlayLevelsAnimationView_ttsPlay_background, Color.WHITE);

        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(hivoice, PorterDuff.Mode.SRC_ATOP);

        drawableLevel0 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice00, null);
        drawableLevel0.setColorFilter(porterDuffColorFilter);

        drawableLevel1 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice01, null);
        drawableLevel1.setColorFilter(porterDuffColorFilter);

        drawableLevel2 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice02, null);
        drawableLevel2.setColorFilter(porterDuffColorFilter);

        drawableLevel3 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice03, null);
        drawableLevel3.setColorFilter(porterDuffColorFilter);

        // Begins on the full drawable with level 3, the same resting state that stopTtsPlay
        // restores.
        currentLevel = CONST_INT_3;
        setBackground(drawableLevel3);

        typedArray.recycle();
    }

    public static void onAnimationTick(TtsPlayLevelsAnimationView view) {
        view.continueTtsPlay();
    }

    public final void continueTtsPlay() {
        VaLog.debug(TAG, "continueTtsPlay: {}::{}", status, currentLevel);
        if (status != Status.PLAY) {
            return;
        }

        // Trace from level 3: the default branch shows drawable 3 and sets level 0, then later
        // ticks show drawables 0, 1, 2 and 3 and loop, one frame per 500 ms.
        switch (currentLevel) {
            case 0:
                currentLevel = 1;
                setBackground(drawableLevel0);
                break;
            case 1:
                currentLevel = 2;
                setBackground(drawableLevel1);
                break;
            case 2:
                currentLevel = 3;
                setBackground(drawableLevel2);
                break;
            default:
                currentLevel = 0;
                setBackground(drawableLevel3);
                break;
        }

        // Each step schedules exactly one follow-up tick, so keeping a single pending tick is what
        // holds the 500 ms pace.
        Message messageWhat = Message.obtain(handler, HANDLER_MESSAGE_ANIMATION_TICK);
        handler.sendMessageDelayed(messageWhat, DELAY_MILLIS);
    }

    public void startTtsPlay() {
        VaLog.d(TAG, "startTtsPlay");
        // Returning while already playing avoids starting a second tick chain, which would double
        // the frame rate.
        if (status == Status.PLAY) {
            return;
        }

        status = Status.PLAY;

        continueTtsPlay();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public void stopTtsPlay() {
        VaLog.debug(TAG, "stopTtsPlay");
        if (status == Status.STOP) {
            return;
        }

        status = Status.STOP;

        // Removes the queued tick so no further step runs after stopping.
        clearHandlerMessages();

        currentLevel = CONST_INT_3;
        setBackground(drawableLevel3);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Ticks dropped at detach are restarted while still playing.
        if (status == Status.PLAY) {
            // Removing any queued tick first keeps a single chain even when an attach is not
            // preceded by the clear in onDetachedFromWindow.
            clearHandlerMessages();
            continueTtsPlay();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Status stays PLAY here, which is what lets onAttachedToWindow resume the animation.
        clearHandlerMessages();
    }

    public final void clearHandlerMessages() {
        VaLog.debug(TAG, "clearHandlerMessages");
        if (null == handler) {
            return;
        }

        handler.removeMessages(HANDLER_MESSAGE_ANIMATION_TICK);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
