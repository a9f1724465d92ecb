/*
 * GL surface view that animates the voice ball continuously while resumed. onResume starts a
 * RenderHandler on its own thread that requests a frame every 16 ms, or every 32 ms when
 * VoiceAnimatorConstant.isShowIcon() is true, and onPause or translationPause stops that loop
 * along with the GL thread. The transfer methods drive the VoiceStateManager, whose listener is
 * the renderer held through a weak reference.
 */
package com.huawei.voiceball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.huawei.voiceball.cache.VoiceBallResourcePool;
import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;

public class VoiceAnimatorView extends GLSurfaceView implements VoiceAnimator,
        OnInitCompleteListener {
    private static final String TAG = "VoiceAnimatorView";

    private static final int MSG_RENDER = 0;

    private static final long RENDER_DELAY = 16;

    private static final long RENDER_DELAY_LITE = 32;

    private static final int VOICE_BALL_RESET_DELAY_TIME = 50;

    private Context mContext;

    private VoiceAnimatorRender mRender;

    private VoiceStateManager mStateManager;

    private HandlerThread mHandlerThread;

    private RenderHandler mHandler;

    /**
     * Main-thread handler used for the delayed teardown in translationPause, which onResume
     * cancels.
     */
    private Handler mainHandler;

    private WeakReference<VoiceStateManager.StateChangeListener> mListenerRef;

    private OnInitCompleteListener mCompleteListener;

    private boolean isClearCacheAuto = false;

    public VoiceAnimatorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Logger.debug(TAG, "init");
        mContext = context;
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRender = new VoiceAnimatorRender(mContext);
        mRender.setOnInitCompleteListener(this);
        setRenderer(mRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mListenerRef = new WeakReference<>(mRender);
        mStateManager = new VoiceStateManager();
        mStateManager.resetState();
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.info(TAG, "init end");
    }

    /**
     * Setting stopped before dropping the reference keeps a handleMessage already running on the
     * render thread from re-posting, since both sides synchronize on the handler.
     */
    private void quitHandlerThread() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RENDER);
            mHandler.setStopped(true);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public boolean isIdle() {
        return mStateManager.getCurrentState() == VoiceStateManager.State.WAITING
                || mStateManager.getCurrentState() == VoiceStateManager.State.PRESENT;
    }

    @Override
    public boolean isInitial() {
        // This view never enters the STATIC state, so it never reports initial.
        return false;
    }

    @Override
    public boolean isListening() {
        // INPUTTING_DIRECTLY counts as listening, so both listening transfers return early from
        // either state.
        return mStateManager.getCurrentState() == VoiceStateManager.State.INPUTTING
                || mStateManager.getCurrentState() == VoiceStateManager.State.INPUTTING_DIRECTLY;
    }

    @Override
    public boolean isThinking() {
        return mStateManager.getCurrentState() == VoiceStateManager.State.THINKING;
    }


    @Override
    public void onComplete() {
        if (isClearCacheAuto) {
            VoiceBallResourcePool.destroyCache();
        }
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        // Pause renderer thread.
        super.onPause();
        mRender.releaseGlCache();
        mStateManager.unRegisterStateChangeListener(mListenerRef);
        quitHandlerThread();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        // Resume renderer thread.
        super.onResume();
        // Cancels a pending translationPause, so a resume within its 50 ms delay is not undone.
        mainHandler.removeCallbacksAndMessages(null);
        mStateManager.resetState();
        mStateManager.registerStateChangeListener(mListenerRef);
        // Stopping any existing loop first means repeated onResume calls leave only one render
        // thread running.
        quitHandlerThread();
        mHandlerThread = new HandlerThread(TAG + "-RenderHandler");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        // getLooper returns null only if the thread is not alive, in which case no frame loop
        // runs.
        if (looper != null) {
            mHandler = new RenderHandler(looper, this);
            mHandler.removeMessages(MSG_RENDER);
            mHandler.sendEmptyMessage(MSG_RENDER);
        }
    }

    @Override
    public void reportSoundLevel(int soundLevel) {
        mStateManager.reportSoundLevel(soundLevel);
    }

    @Override
    public void setAnimPeriod(int rhythmFreq) {
        Logger.info(TAG, "not support set anim period");
    }

    public void setCompleteListener(OnInitCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    @Override
    public void transferToIdle() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle!");
            return;
        }
        // From listening this passes INPUTTING, THINKING, PRESENT and then WAITING through the two
        // public transfers; from THINKING or NONE it jumps straight to WAITING.
        if (isListening()) {
            transferToThinking();
            transferToTts();
        } else {
            mStateManager.transferTo(VoiceStateManager.State.WAITING);
        }
    }

    @Override
    public void transferToListening() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
            return;
        }
        mStateManager.transferTo(VoiceStateManager.State.INPUTTING);
    }

    @Override
    public void transferToListeningDirectly() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListeningDirectly is Listening");
            return;
        }
        mStateManager.transferTo(VoiceStateManager.State.INPUTTING_DIRECTLY);
    }

    @Override
    public void transferToThinking() {
        if (isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
            return;
        }
        mStateManager.transferTo(VoiceStateManager.State.THINKING);
    }

    @Override
    public void transferToTts() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
            return;
        }
        // PRESENT is only passed through: every path ends in WAITING, for example THINKING, then
        // PRESENT, then WAITING.
        if (isListening()) {
            mStateManager.transferTo(VoiceStateManager.State.THINKING);
        }
        mStateManager.transferTo(VoiceStateManager.State.PRESENT);
        mStateManager.transferTo(VoiceStateManager.State.WAITING);
    }

    /**
     * Resets the renderer now and defers the teardown by VOICE_BALL_RESET_DELAY_TIME ms; super
     * inside the lambda means GLSurfaceView.onPause, not this class's onPause override.
     */
    public void translationPause() {
        Logger.debug(TAG, "translationPause");
        mRender.resetState();
        mainHandler.postDelayed(() -> {
            mStateManager.unRegisterStateChangeListener(mListenerRef);
            quitHandlerThread();
            super.onPause();
            mRender.releaseGlCache();
        }, VOICE_BALL_RESET_DELAY_TIME);
    }

    /**
     * With a null context the view returns before init, leaving the renderer, state manager and
     * main handler unset.
     */
    public VoiceAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            return;
        }
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        isClearCacheAuto = type.getBoolean(
                R.styleable.VoiceAnimatorView_clearCacheAuto, false);
        type.recycle();
        init(context);
    }

    @Override
    public void onPause(boolean isNeedCache, Runnable callback) {
        Logger.info(TAG, "onPause isNeedCache " + isNeedCache);
        onPause();
        callback.run();
    }

    /**
     * Each message requests a frame and schedules the next, and removeMessages keeps at most one
     * pending.
     */
    public static class RenderHandler extends Handler {
        public boolean stopped;

        /**
         * Weak so the queued messages do not keep the view alive; once the view is collected, the
         * loop stops reposting.
         */
        public WeakReference<VoiceAnimatorView> viewRef;

        public RenderHandler(Looper looper, VoiceAnimatorView animator) {
            super(looper);
            viewRef = new WeakReference<>(animator);
            stopped = false;
        }

        public synchronized void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceAnimatorView animatorView = viewRef.get();
            if (animatorView != null) {
                animatorView.requestRender();
                removeMessages(MSG_RENDER);
                synchronized (this) {
                    if (!stopped) {
                        sendEmptyMessageDelayed(MSG_RENDER,
                                VoiceAnimatorConstant.isShowIcon() ? RENDER_DELAY_LITE : RENDER_DELAY);
                    }
                }
            }
        }
    }
}
