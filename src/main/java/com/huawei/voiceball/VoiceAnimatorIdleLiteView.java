/*
 * GL surface view that draws the voice ball only on request instead of continuously. Each transfer
 * method restarts a RenderTask loop that requests a frame every 16 ms on a background handler,
 * posts a GL resume, and then walks the VoiceStateManager through intermediate states so the
 * renderer, registered as a weak listener, sees each step. Pause and resume of the GL thread
 * travel as MSG_PAUSE and MSG_RESUME on that handler. In the initial state the loop ends itself
 * after five seconds and pauses the view.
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
import java.util.Optional;

public class VoiceAnimatorIdleLiteView extends GLSurfaceView implements
        VoiceAnimator, OnInitCompleteListener {
    private static final String TAG = "VoiceAnimatorView";

    private static final int MSG_RESUME = 1;

    private static final int MSG_PAUSE = 2;

    private static final int RENDER_INTERVAL = 16; // 60FPS

    /**
     * 待机态，进行5秒渲染
     */
    private static final int IDLE_RENDER_INTERVAL = 5000;
    private Context context;

    private VoiceAnimatorRender render;

    private VoiceStateManager stateManager;

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * The handler built in the constructor; after a reattach, each new handler forwards its
     * messages to this one's handleMessage.
     */
    private Handler messageHandler;

    /**
     * The same instance must be passed to register and unregister, because the manager matches
     * WeakReference objects by identity.
     */
    private WeakReference<VoiceStateManager.StateChangeListener> listenerRef;

    private boolean isClearCacheAuto = false;

    /**
     * Starts true so the first MSG_RESUME resumes the GL thread; it changes only inside
     * handleMessage.
     */
    private boolean isPaused = true;

    /**
     * Delegates to the (Context, AttributeSet) constructor, which creates handlerThread and handler.
     * pause(), resume() and requestRenderManually() all post to handler.
     */
    public VoiceAnimatorIdleLiteView(Context context) {
        this(context, null);
    }

    /**
     * Sets up a transparent GLES 3 surface drawn on top, with 8-bit RGBA and a 16-bit depth
     * buffer, rendering only on requestRender. The state starts at NONE; the renderer is
     * registered as a listener later, in onResume.
     */
    private void init(Context context) {
        Logger.debug(TAG, "init");
        this.context = context;
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        render = new VoiceAnimatorRender(this.context, true);
        render.setOnInitCompleteListener(this);
        setRenderer(render);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        listenerRef = new WeakReference<>(render);
        stateManager = new VoiceStateManager();
        stateManager.resetState();
    }

    /**
     * Drops any queued resume or pause first, so only the latest request is pending.
     */
    private void pause() {
        handler.removeMessages(MSG_RESUME);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Draws a frame now and restarts the single RenderTask chain; removing pending runs first
     * keeps two chains from posting in parallel, and isInitial decides whether the chain ends
     * after IDLE_RENDER_INTERVAL.
     */
    private void requestRenderManually(boolean isInitial) {
        requestRender();
        handler.removeCallbacks(renderTask);
        renderTask.startManualRender(isInitial);
        handler.postDelayed(renderTask, RENDER_INTERVAL);
    }

    private void resume() {
        handler.removeMessages(MSG_RESUME);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessage(MSG_RESUME);
    }

    @Override
    public boolean isIdle() {
        // PRESENT counts as idle too, so transferToIdle and transferToTts return early from it.
        return stateManager.getCurrentState() == VoiceStateManager.State.WAITING
                || stateManager.getCurrentState() == VoiceStateManager.State.PRESENT;
    }

    @Override
    public boolean isInitial() {
        return stateManager.getCurrentState() == VoiceStateManager.State.STATIC;
    }

    @Override
    public boolean isListening() {
        return stateManager.getCurrentState() == VoiceStateManager.State.INPUTTING;
    }

    @Override
    public boolean isThinking() {
        return stateManager.getCurrentState() == VoiceStateManager.State.THINKING;
    }

    /**
     * Renderer init callback; clears the shared resource pool only when the clearCacheAuto
     * attribute was set.
     */
    @Override
    public void onComplete() {
        if (isClearCacheAuto) {
            VoiceBallResourcePool.destroyCache();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handlerThread == null && handler != null) {
            // The constructor's handler holds the message logic; each new handler passes to it.
            messageHandler = messageHandler == null ? handler : messageHandler;
            // The lambda calls oldHandler.handleMessage directly, so the message logic runs on the
            // new thread even though oldHandler's own looper has quit.
            Handler oldHandler = messageHandler;
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), msg -> {
                oldHandler.handleMessage(msg);
                return true;
            });
        }
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        pause();
        render.resetState();
        stateManager.unRegisterStateChangeListener(listenerRef);
        handler.removeMessages(MSG_RESUME);
        handler.removeCallbacks(renderTask);
    }

    @Override
    public void onPause(boolean isNeedCache, Runnable callback) {
        Logger.info(TAG, "onPause isNeedCache {}" + isNeedCache);
        onPause();
        callback.run();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        resume();
        stateManager.resetState();
        stateManager.registerStateChangeListener(listenerRef);
    }

    @Override
    public void reportSoundLevel(int soundLevel) {
        stateManager.reportSoundLevel(soundLevel);
    }

    @Override
    public void setAnimPeriod(int rhythmFreq) {
        Logger.info(TAG, "not support set anim period");
    }

    @Override
    public void transferToIdle() {
        // The frame loop and GL resume start before the early return, so even a call made while
        // idle restarts rendering.
        requestRenderManually(false);
        resume();
        if (isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle");
            return;
        }
        // From INPUTTING the state goes to THINKING, PRESENT and then WAITING so the listener sees
        // each step; from STATIC or NONE it goes straight to WAITING.
        if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.THINKING);
            stateManager.transferTo(VoiceStateManager.State.PRESENT);
        } else if (isThinking()) {
            stateManager.transferTo(VoiceStateManager.State.PRESENT);
        } else {
            Logger.debug(TAG, "transferToIdle nothing");
        }
        stateManager.transferTo(VoiceStateManager.State.WAITING);
    }

    @Override
    public void transferToInitial() {
        // Starts the time-boxed loop: frames every 16 ms until more than 5000 ms have passed since
        // this call, after which RenderTask posts a pause.
        requestRenderManually(true);
        resume();
        if (isInitial()) {
            Logger.warn(TAG, "transferToInitial is static");
            return;
        }
        if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.THINKING);
            stateManager.transferTo(VoiceStateManager.State.PRESENT);
        } else if (isThinking()) {
            stateManager.transferTo(VoiceStateManager.State.PRESENT);
        } else {
            Logger.debug(TAG, "transferToInitial nothing");
        }
        stateManager.transferTo(VoiceStateManager.State.STATIC);
    }

    @Override
    public void transferToListening() {
        requestRenderManually(false);
        resume();
        if (isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
            return;
        }
        // STATIC is moved to WAITING first, so the listener never sees STATIC change straight to
        // INPUTTING.
        if (isInitial()) {
            stateManager.transferTo(VoiceStateManager.State.WAITING);
        }
        stateManager.transferTo(VoiceStateManager.State.INPUTTING);
    }

    @Override
    public void transferToThinking() {
        requestRenderManually(false);
        resume();
        if (isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
            return;
        }
        if (isInitial()) {
            stateManager.transferTo(VoiceStateManager.State.WAITING);
        }
        stateManager.transferTo(VoiceStateManager.State.THINKING);
    }

    @Override
    public void transferToTts() {
        requestRenderManually(false);
        resume();
        if (isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
            return;
        }
        // Each path ends in PRESENT: STATIC through WAITING, INPUTTING through THINKING, THINKING
        // and NONE directly.
        if (isInitial()) {
            stateManager.transferTo(VoiceStateManager.State.WAITING);
        } else if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.THINKING);
        } else {
            Logger.debug(TAG, "transferToTts nothing");
        }
        stateManager.transferTo(VoiceStateManager.State.PRESENT);
    }

    /**
     * Reads clearCacheAuto from the XML attributes, then starts the handler thread before init;
     * field initializers, renderTask included, have already run once super returns.
     */
    public VoiceAnimatorIdleLiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        isClearCacheAuto = type.getBoolean(
                R.styleable.VoiceAnimatorView_clearCacheAuto, false);
        type.recycle();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper returns null if the thread is not alive; the handler then falls back to the
        // main thread.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // GLSurfaceView's own onResume and onPause run here on the handler thread, and
                // isPaused turns repeated requests into no-ops; the renderer's GL cache is
                // released on both transitions.
                switch (msg.what) {
                    case MSG_RESUME:
                        if (isPaused) {
                            Logger.info(TAG, "super.onResume");
                            VoiceAnimatorIdleLiteView.super.onResume();
                            render.releaseGlCache();
                            isPaused = false;
                        }
                        break;
                    case MSG_PAUSE:
                        if (!isPaused) {
                            Logger.info(TAG, "super.onPause");
                            VoiceAnimatorIdleLiteView.super.onPause();
                            render.releaseGlCache();
                            isPaused = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        init(context);
    }

    /**
     * Self-reposting frame loop; the view holds one instance, and requestRenderManually cancels it
     * before each restart.
     */
    public class RenderTask implements Runnable {
        public boolean isInitial;

        public long startRenderTime;

        public void startManualRender(boolean isInitial) {
            this.isInitial = isInitial;
            if (this.isInitial) {
                startRenderTime = System.currentTimeMillis();
            }
        }

        @Override
        public void run() {
            // The outer handler field is read on each run, so after a reattach the loop continues
            // on the new handler.
            requestRender();
            // In the initial state keep rendering for IDLE_RENDER_INTERVAL ms, then pause.
            if (isInitial) {
                // For example, started at 0 ms it reposts at 16, 32 and so on until elapsed time
                // exceeds 5000 ms, then pause() posts MSG_PAUSE and the chain ends.
                if (System.currentTimeMillis() - startRenderTime
                        <= IDLE_RENDER_INTERVAL) {
                    Optional.ofNullable(handler).ifPresent(this::scheduleIdleFrame);
                } else {
                    pause();
                }
            } else {
                Optional.ofNullable(handler).ifPresent(this::scheduleFrame);
            }
        }

        public final void scheduleIdleFrame(Handler handler) {
            handler.postDelayed(this, RENDER_INTERVAL);
        }
        public final void scheduleFrame(Handler handler) {
            handler.postDelayed(this, RENDER_INTERVAL);
        }
    }

    private VoiceAnimatorIdleLiteView.RenderTask renderTask = new VoiceAnimatorIdleLiteView.RenderTask();
}
