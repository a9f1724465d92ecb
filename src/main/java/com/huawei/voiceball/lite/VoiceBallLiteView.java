/*
 * Draws an animated voice ball on a SurfaceView. Public transfer calls push states into a
 * VoiceStateManager, which calls onStateChanged back, and those states are queued. A task that
 * repeats on a background HandlerThread takes the queued states one at a time, turns each into an
 * animation phase (animState), draws that phase into a square off-screen bitmap, and copies the
 * bitmap onto the locked surface. Transition phases run for a fixed number of milliseconds
 * measured from `start`, and draw() decides when the next state may be taken. onResume starts the
 * frame loop and onPause stops it, and the view must be laid out square before any bars or bitmaps
 * are built.
 */
package com.huawei.voiceball.lite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimator;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.VoiceAnimatorRender;
import com.huawei.voiceball.VoiceStateManager;
import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceBallLiteView extends SurfaceView implements VoiceStateManager.StateChangeListener,
        SurfaceHolder.Callback, VoiceAnimator {

    private static final String TAG = "VoiceBallLiteView";

    /**
     * Time in milliseconds when the current animation phase began; it is set only by setStartTime,
     * and every draw method measures elapsed time from it.
     */
    private long start;

    /**
     * Timestamp of the frame being drawn, taken at the top of draw() so all parts of one frame use
     * the same time.
     */
    private long current;

    /**
     * Built lazily from bufferCanvasSize, so it must first be used after onSizeChanged. It holds
     * five bars, stored in reversed index order.
     */
    private List<ListeningBar> listeningBarList;

    private Idle idle;

    private VoiceStateManager stateManager;

    private WeakReference<VoiceStateManager.StateChangeListener> listenerRef;

    /**
     * Filled by onStateChanged on whatever thread the manager calls from and drained one state per
     * frame by pollState on the handler thread; the blocking queue keeps that hand-over
     * thread-safe.
     */
    private LinkedBlockingQueue<VoiceStateManager.State> stateQueue = new LinkedBlockingQueue<>();

    /**
     * The phase before the latest changeAnimateState; setStartTime compares it with animState to
     * tell whether a new phase really began.
     */
    private VoiceAnimatorRender.AnimState lastAnimState = VoiceAnimatorRender.AnimState.NONE_ANIM;

    private VoiceAnimatorRender.AnimState animState = VoiceAnimatorRender.AnimState.NONE_ANIM;

    /**
     * The last state taken from stateQueue; NONE means no state has been taken since resume or
     * pause.
     */
    private VoiceStateManager.State currentState = VoiceStateManager.State.NONE;

    private int idleResId = 0;

    private int listeningColorResId = 0;

    private Bitmap bufferBitmap;

    /**
     * Bar height factor for the listening rhythm, 0.2 at level 0 and 1.0 at level 100, written by
     * soundLevelUpdated.
     */
    private float rhythmScale = 0.2F;

    private Canvas bufferCanvas;

    /**
     * Side length in pixels of the square view and buffer; it stays 0 until onSizeChanged gets a
     * positive size.
     */
    private int bufferCanvasSize;

    /**
     * The surface and resume flags are volatile because UI-thread callbacks write them while
     * updateTask reads them on the handler thread.
     */
    private volatile boolean isSurfaceCreated = false;

    private volatile boolean isSurfaceChanged = false;

    private volatile boolean isResumed = false;

    private Handler handler;

    private boolean isHonor = false;

    private HandlerThread handlerThread = null;

    /**
     * Delay in milliseconds between frames; 0 or less makes updateTask fall back to 24 ms.
     */
    private int animatorPeriod = 0;

    public VoiceBallLiteView(Context context) {
        super(context);
        init(null);
    }

    public VoiceBallLiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VoiceBallLiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Draws one frame for the current phase into the buffer. It returns true only while one of the
     * three timed transitions is still running, and false for steady phases or a finished
     * transition.
     */
    private boolean animateWithAnimState() {
        boolean needLoop = false;
        switch (animState) {
            case NONE_ANIM:
                break;
            case WAIT_ANIM:
            case PRESENT_ANIM:
                drawIdle();
                break;
            case WAIT_TO_INPUT_ANIM:
                needLoop = drawIdleToListening();
                break;
            case INPUT_ANIM:
                drawListening();
                break;
            case INPUT_TO_THINK_ANIM:
                needLoop = drawListeningToThinking();
                break;
            case THINK_ANIM:
                drawThinking();
                break;
            case THINK_TO_PRESENT_AIM:
                needLoop = drawThinkingToPresent();
                break;
            default:
                break;
        }
        return needLoop;
    }

    /**
     * Records the old phase, then moves animState toward the phase that matches currentState. Each
     * change method moves only forward along the AnimState order (before/beforeOrIs), so a phase
     * already reached is kept and logged as ignored.
     */
    private void changeAnimateState() {

        if (currentState == null) {
            Logger.warn(TAG, "state null");
            return;
        }
        lastAnimState = animState;
        switch (currentState) {
            case NONE:
                break;
            case WAITING:
                changeWaiting();
                break;
            case INPUTTING:
                changeInputting();
                break;
            case THINKING:
                changeThinking();
                break;
            case PRESENT:
                changePresent();
                break;
            default:
                break;
        }
    }

    /**
     * Takes two calls to arrive: from WAIT_ANIM the first call enters WAIT_TO_INPUT_ANIM, and once
     * that transition ends the next call moves it on to INPUT_ANIM.
     */
    private void changeInputting() {
        if (animState.before(VoiceAnimatorRender.AnimState.WAIT_TO_INPUT_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.WAIT_TO_INPUT_ANIM;
        } else if (animState.before(VoiceAnimatorRender.AnimState.INPUT_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.INPUT_ANIM;
        } else {
            Logger.debug(TAG, "changeInputting ignore");
        }
    }

    private void changePresent() {
        // A ball already in WAIT_ANIM stays there. Earlier phases go through THINK_TO_PRESENT_AIM
        // first and then PRESENT_ANIM.
        if (animState == VoiceAnimatorRender.AnimState.WAIT_ANIM) {
            animState = VoiceAnimatorRender.AnimState.WAIT_ANIM;
        } else if (animState.before(VoiceAnimatorRender.AnimState.THINK_TO_PRESENT_AIM)) {
            animState = VoiceAnimatorRender.AnimState.THINK_TO_PRESENT_AIM;
        } else if (animState.before(VoiceAnimatorRender.AnimState.PRESENT_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.PRESENT_ANIM;
        } else {
            Logger.debug(TAG, "changePresent ignore");
        }
    }

    private void changeThinking() {
        // Any phase up to and including INPUT_ANIM first plays INPUT_TO_THINK_ANIM, and the call
        // after that transition ends settles on THINK_ANIM.
        if (animState.beforeOrIs(VoiceAnimatorRender.AnimState.INPUT_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.INPUT_TO_THINK_ANIM;
        } else if (animState.before(VoiceAnimatorRender.AnimState.THINK_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.THINK_ANIM;
        } else {
            Logger.debug(TAG, "changeThinking ignore");
        }
    }

    /**
     * From NONE_ANIM the ball goes straight to WAIT_ANIM with no transition, while THINK_ANIM
     * still passes through the thinking-to-present transition.
     */
    private void changeWaiting() {
        if (animState == VoiceAnimatorRender.AnimState.NONE_ANIM) {
            animState = VoiceAnimatorRender.AnimState.WAIT_ANIM;
        } else if (animState == VoiceAnimatorRender.AnimState.THINK_ANIM) {
            animState = VoiceAnimatorRender.AnimState.THINK_TO_PRESENT_AIM;
        } else if (animState.before(VoiceAnimatorRender.AnimState.PRESENT_ANIM)) {
            animState = VoiceAnimatorRender.AnimState.PRESENT_ANIM;
        } else {
            Logger.debug(TAG, "changeWaiting ignore");
        }
    }

    // 返回值表示是否可以取下一个状态
    private boolean draw() {

        // One timestamp per frame, so every part of the frame is drawn at the same point in time.
        current = System.currentTimeMillis();

        // While a transition is still drawing, animState is left alone, and the queue is read only
        // when currentState is THINKING.
        if (animateWithAnimState()) {
            if (currentState == VoiceStateManager.State.THINKING) {
                return true;
            }
            if (animState != VoiceAnimatorRender.AnimState.THINK_ANIM) {
                return false;
            }
        } else if (animState == VoiceAnimatorRender.AnimState.PRESENT_ANIM) {
            // A finished PRESENT_ANIM frame drops back to WAIT_ANIM before the next state change
            // is applied.
            animState = VoiceAnimatorRender.AnimState.WAIT_ANIM;
        }
        changeAnimateState();
        setStartTime();
        // Entering THINK_TO_PRESENT_AIM holds the queue, so the state after PRESENT is not taken
        // until that transition and the move to PRESENT_ANIM are done.
        return animState != VoiceAnimatorRender.AnimState.THINK_TO_PRESENT_AIM;
    }

    private void drawIdle() {
        // Skipped until onSizeChanged has created the buffer. The buffer is cleared first because
        // each frame is redrawn from scratch.
        Optional.ofNullable(bufferCanvas).ifPresent(canvas -> {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getIdle().drawIdle(canvas, start, current);
        });
    }

    /**
     * Grows the bars while the idle image fades for 500 ms. After that it resets the idle image
     * and returns false, so draw() moves on to the next phase.
     */
    private boolean drawIdleToListening() {
        Idle idle = getIdle();
        if (current - start < 500L) {
            Optional.ofNullable(bufferCanvas).ifPresent(canvas -> {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            });
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.drawIdleToListening(bufferCanvas, start, current);
            }
            idle.drawFadeIn(bufferCanvas, start, current);
            return true;
        }
        idle.reset();
        return false;
    }

    private void drawListening() {
        Optional.ofNullable(bufferCanvas).ifPresent(canvas -> {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        });
        for (ListeningBar listeningBar : getListeningBars()) {
            // Each bar's rhythm follows rhythmScale, the latest sound level.
            listeningBar.drawListeningRhythm(bufferCanvas, rhythmScale);
        }
    }

    /**
     * A 300 ms transition. For example, 150 ms after start the progress is 0.5. It ends at once
     * when no buffer exists yet.
     */
    private boolean drawListeningToThinking() {
        if (current - start >= 300L || bufferCanvas == null) {
            return false;
        }
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        double progress = limit((current - start) * 1.0F / 300.0F);
        for (ListeningBar listeningBar : getListeningBars()) {
            listeningBar.drawToThinking(bufferCanvas, progress);
        }

        return true;
    }

    private void drawThinking() {
        Optional.ofNullable(bufferCanvas).ifPresent(canvas -> {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        });
        // The pulse repeats every 750 ms. For example, 1000 ms after start gives an interval of
        // 250 and a progress of about 0.333.
        long timeInterval = (current - start) % 750L;
        double progress = limit(timeInterval * 1.0F / 750.0F);
        for (ListeningBar listeningBar : getListeningBars()) {
            listeningBar.drawThinkingPulse(bufferCanvas, progress);
        }
    }

    /**
     * A 400 ms transition that draws the bars toward the present layout over the idle image. When
     * it ends, idle.updatePhase() is called and false is returned.
     */
    private boolean drawThinkingToPresent() {
        Idle idle = getIdle();
        if (current - start < 400L) {
            Optional.ofNullable(bufferCanvas).ifPresent(canvas -> {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            });
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.drawToPresent(bufferCanvas, start, current);
            }
            idle.drawIdleToListening(bufferCanvas, start, current);
            return true;
        }
        idle.updatePhase();
        return false;
    }

    /**
     * Decodes a resource scaled to a bufferCanvasSize square. bufferCanvasSize must be positive,
     * because the sample size divides by it. Decoding fails with IllegalStateException.
     */
    private Bitmap getAdjustedBitmap(int resId) {

        // 优化图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size. For example, a 1200 px wide image on a 400
        // px canvas gets an inSampleSize of 3, which keeps memory low before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        options.inSampleSize = Integer.max(options.outWidth / bufferCanvasSize, 1);
        options.inJustDecodeBounds = false;
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        if (sourceBitmap == null) {
            throw new IllegalStateException("source bitmap must be not null!");
        }
        // 设置缩放矩阵，以画布中心为中心对齐绘制区域
        Matrix matrix = new Matrix();
        // Centres the decoded image on the canvas, then scales it about the centre so its width
        // fills the canvas. For example, a 300 px image on a 400 px canvas is scaled by about
        // 1.333.
        matrix.postTranslate((bufferCanvasSize - sourceBitmap.getWidth()) * 0.5F,
                (bufferCanvasSize - sourceBitmap.getHeight()) * 0.5F);
        float scale = bufferCanvasSize * 1.0f / sourceBitmap.getWidth();
        matrix.postScale(scale, scale, bufferCanvasSize * 0.5F, bufferCanvasSize * 0.5F);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap scaledBitmap = Bitmap.createBitmap(bufferCanvasSize, bufferCanvasSize, Bitmap.Config.ARGB_8888);
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        scaledCanvas.drawBitmap(sourceBitmap, matrix, paint);
        // The source bitmap is recycled because only the scaled copy is kept.
        sourceBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Created on first use, so the idle bitmap is decoded at the size the view has at that moment.
     */
    private Idle getIdle() {
        if (idle == null) {
            idle = new Idle(getIdleBitmap(), isHonor);
        }
        return idle;
    }

    private Bitmap getIdleBitmap() {
        return getAdjustedBitmap(idleResId);
    }

    /**
     * Builds the five bars once, giving every size as a fraction of bufferCanvasSize. For a 400 px
     * view the origin is (200,200), the start radius is about 100.7, the bar diameter is 34 and
     * the heights range from about 16.3 to 96.4. Each bar samples its colour from the listening
     * bitmap at a point taken from colorLocations, which depend on isHonor.
     */
    private List<ListeningBar> getListeningBars() {
        if (listeningBarList == null) {
            float[][] colorLocations;
            Bitmap listeningBitmap = BitmapFactory.decodeResource(getResources(), listeningColorResId);
            if (isHonor) {
                colorLocations = Constants.HONOR_COLOR_LOCATIONS;
            } else {
                colorLocations = Constants.COLOR_LOCATIONS;
            }

            listeningBarList = new ArrayList<>(5);

            for (int i = 0; i < 5; i++) {
                ListeningBar.Builder builder = ListeningBar.newBuilder();
                builder.setIndex(i)
                        .setOrigin(new Point((int) (bufferCanvasSize * 0.5F), (int) (bufferCanvasSize * 0.5F)))
                        .setStartRadius(bufferCanvasSize * 0.25168002F)
                        .setBarDiameter((int) (bufferCanvasSize * 0.08623125F))
                        .setEndPoint(new Point((int) (bufferCanvasSize * Constants.LISTENING_LOCATIONS[i]),
                                (int) (bufferCanvasSize * 0.5F)))
                        .setHeights(bufferCanvasSize * 0.24097499F * 0.16875F,
                                bufferCanvasSize * 0.24097499F)
                        .setAnchorPoint(new Point((int) (bufferCanvasSize * Constants.THINKING_LOCATIONS[i]),
                                (int) (bufferCanvasSize * 0.5F)))
                        .setScaleRange(bufferCanvasSize * 0.038324002F,
                                bufferCanvasSize * 0.076076F)
                        .setEndAlpha(bufferCanvasSize * Constants.THINKING_RADIUS[i])
                        .setTargetWidth(bufferCanvasSize * 0.2F)
                        .setBitmap(listeningBitmap)
                        .setCenterPoint(new Point((int) (listeningBitmap.getWidth() * colorLocations[i][0]),
                                (int) (listeningBitmap.getHeight() * colorLocations[i][1])));
                listeningBarList.add(builder.build());
            }
            // Reversed so that iterating, and so drawing, runs from index 4 down to 0.
            Collections.reverse(listeningBarList);
        }
        return listeningBarList;
    }

    private void init(AttributeSet attributeSet) {

        // The value from VoiceAnimatorConstant is only the default; an isHonor XML attribute
        // overrides it and also picks which resource attributes and defaults are read.
        isHonor = VoiceAnimatorConstant.isHonor();

        if (attributeSet != null) {
            TypedArray ta = getContext()
                    .obtainStyledAttributes(attributeSet, R.styleable.VoiceBallLiteView);

            isHonor = ta.getBoolean(R.styleable.VoiceBallLiteView_isHonor, isHonor);

            if (isHonor) {
                idleResId = ta.getResourceId(R.styleable.VoiceBallLiteView_honor_idle,
                        R.drawable.default_lite_honor_idle);
                listeningColorResId = ta.getResourceId(R.styleable.VoiceBallLiteView_honor_listening,
                        R.drawable.default_lite_honor_listening_background);
            } else {
                idleResId = ta.getResourceId(R.styleable.VoiceBallLiteView_idle,
                        R.drawable.default_lite_idle);
                listeningColorResId = ta.getResourceId(R.styleable.VoiceBallLiteView_listening,
                        R.drawable.default_lite_listening_background);
            }

            ta.recycle();
        } else {
            if (isHonor) {
                idleResId = R.drawable.default_lite_honor_idle;
                listeningColorResId = R.drawable.default_lite_honor_listening_background;
            } else {
                idleResId = R.drawable.default_lite_idle;
                listeningColorResId = R.drawable.default_lite_listening_background;
            }
        }

        // Together with the TRANSLUCENT format set in surfaceCreated, this lets the cleared parts
        // of the surface show what lies behind the view.
        setZOrderOnTop(true);
        getHolder().addCallback(this);

        handlerThread = new HandlerThread("VoiceBallLiteView");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // Falls back to the main looper if the background thread gives no looper; quit() checks
        // for this case.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper);

        stateManager = new VoiceStateManager();
        // The manager is handed a weak reference to this view, which is registered in onResume and
        // unregistered in onPause.
        listenerRef = new WeakReference<>(this);
    }

    private double limit(double origin) {
        // Clamps a value to the range 0 to 1.
        return Double.min(Double.max(0, origin), 1);
    }

    private void onDrawFrame() {
        // Until a state has been polled, the frame only reads the queue. INPUTTING_DIRECTLY is
        // drawn at once because pollState has already set INPUT_ANIM.
        if (currentState == VoiceStateManager.State.NONE) {
            pollState();
            if (currentState == VoiceStateManager.State.INPUTTING_DIRECTLY) {
                drawListening();
            }
        } else if (draw()) {
            pollState();
        }
    }

    /**
     * Takes at most one state per frame. INPUTTING_DIRECTLY jumps straight to INPUT_ANIM and skips
     * the idle-to-listening transition; changeAnimateState has no case for it, so animState stays
     * as set here.
     */
    private void pollState() {
        if (!stateQueue.isEmpty()) {
            currentState = stateQueue.poll();
            Logger.info(TAG, "poll state : " + currentState);
            if (currentState == VoiceStateManager.State.INPUTTING_DIRECTLY) {
                animState = VoiceAnimatorRender.AnimState.INPUT_ANIM;
            }
        }
    }

    private void resetAnimationParams() {
        if (idle != null) {
            idle.reset();
        }
        // Calling getListeningBars here builds the bars if they do not exist yet.
        for (ListeningBar listeningBar : getListeningBars()) {
            listeningBar.resetRhythm();
        }
    }

    private void setStartTime() {
        // The clock restarts only on a real phase change. Swapping between WAIT_ANIM and
        // PRESENT_ANIM keeps the old start, so the idle animation goes on without a jump.
        if (lastAnimState == animState) {
            return;
        }
        if (animState == VoiceAnimatorRender.AnimState.WAIT_ANIM && lastAnimState == VoiceAnimatorRender.AnimState.PRESENT_ANIM) {
            return;
        }
        if (animState == VoiceAnimatorRender.AnimState.PRESENT_ANIM && lastAnimState == VoiceAnimatorRender.AnimState.WAIT_ANIM) {
            return;
        }
        // Moving from the listening-to-thinking transition into THINK_ANIM resets each bar's
        // rhythm before the pulse starts.
        if (lastAnimState == VoiceAnimatorRender.AnimState.INPUT_TO_THINK_ANIM
                && animState == VoiceAnimatorRender.AnimState.THINK_ANIM) {
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.resetRhythm();
            }
        }
        start = System.currentTimeMillis();
        if (animState == VoiceAnimatorRender.AnimState.WAIT_ANIM
                || animState == VoiceAnimatorRender.AnimState.PRESENT_ANIM) {
            // Idle keeps its own start time, which is set only when an idle-style phase begins.
            getIdle().setStartTime(start);
        }
    }

    @Override
    public boolean isIdle() {
        // These queries read the manager's state, not the drawn phase, so they reflect requested
        // states even before the frame loop has caught up.
        return  stateManager.getCurrentState() == VoiceStateManager.State.WAITING
                || stateManager.getCurrentState() == VoiceStateManager.State.PRESENT;
    }

    @Override
    public boolean isInitial() {
        return false;
    }

    @Override
    public boolean isListening() {
        return stateManager.getCurrentState() == VoiceStateManager.State.INPUTTING
                || stateManager.getCurrentState() == VoiceStateManager.State.INPUTTING_DIRECTLY;
    }

    @Override
    public boolean isThinking() {
        return stateManager.getCurrentState() == VoiceStateManager.State.THINKING;
    }

    @Override
    public void onPause() {
        onPause(false, null);
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        isResumed = true;
        currentState = VoiceStateManager.State.NONE;
        // Resets both phase fields and the manager so the loop starts clean. Pending posts are
        // removed before posting, so only one updateTask loop runs.
        lastAnimState = animState = VoiceAnimatorRender.AnimState.NONE_ANIM;
        stateManager.resetState();
        stateManager.registerStateChangeListener(listenerRef);
        handler.removeCallbacksAndMessages(null);
        handler.post(updateTask);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info(TAG, "onSizeChanged width " + w + ", height " + h);
        // Zero sizes are ignored. A non-square size throws, because every bar and bitmap size
        // comes from a single side length.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w != h) {
            throw new IllegalArgumentException("VoiceBallLiteView width have to be equal to height");
        }
        bufferCanvasSize = w;
        // A new buffer is made on each size change, and updateTask copies it to the surface.
        bufferBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
    }

    @Override
    public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
        Logger.info(TAG, "oldState " + oldState + " newState " + newState);
        try {
            // The queue has no set capacity, so add throws only once it is full at
            // Integer.MAX_VALUE; the error is logged rather than passed up.
            stateQueue.add(newState);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "add " + newState + " failed!");
        }
    }

    @Override
    public void quit() {
        // Only the background thread is quit; a handler on the main looper is left alone. After a
        // quit, posts to the handler no longer run.
        if (handler.getLooper() != Looper.getMainLooper() && handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    @Override
    public void reportSoundLevel(int soundLevel) {
        // Passes the level to the state manager.
        stateManager.reportSoundLevel(soundLevel);
    }

    @Override
    public void setAnimPeriod(int animPeriod) {
        this.animatorPeriod = animPeriod;
    }

    @Override
    public void soundLevelUpdated(int level) {
        // Maps level 0 to 100 onto 0.2 to 1.0, so 50 gives 0.6. The level is not clamped, so 150
        // gives 1.4.
        rhythmScale = level * 0.8f / 100 + 0.2f;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged");
        // Drawing starts only once both surfaceCreated and surfaceChanged have been seen.
        isSurfaceChanged = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreated");
        isSurfaceCreated = true;
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed");
        // Clearing both flags stops updateTask from locking a destroyed surface, while the loop
        // itself keeps running.
        isSurfaceCreated = false;
        isSurfaceChanged = false;
    }

    @Override
    public void transferToIdle() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle");
        } else if (isListening()) {
            transferToThinking();
            transferToTts();
        } else if (isThinking()) {
            stateManager.transferTo(VoiceStateManager.State.PRESENT);
            stateManager.transferTo(VoiceStateManager.State.WAITING);
        } else {
            stateManager.transferTo(VoiceStateManager.State.WAITING);
        }
    }

    @Override
    public void transferToListening() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
            return;
        }
        stateManager.transferTo(VoiceStateManager.State.INPUTTING);
    }

    @Override
    public void transferToListeningDirectly() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListeningDirectly is Listening");
            return;
        }
        stateManager.transferTo(VoiceStateManager.State.INPUTTING_DIRECTLY);
    }

    @Override
    public void transferToThinking() {
        if (isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
            return;
        }
        stateManager.transferTo(VoiceStateManager.State.THINKING);
    }

    @Override
    public void transferToTts() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
            return;
        }
        // From listening, THINKING is sent first, because the animation reaches present only
        // through thinking.
        if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.THINKING);
        }
        stateManager.transferTo(VoiceStateManager.State.PRESENT);
        stateManager.transferTo(VoiceStateManager.State.WAITING);
    }

    @Override
    public void onPause(boolean withAnim, Runnable onPauseCompleteRunnable) {
        Logger.info(TAG, "onPause");
        // Unregistering, removing pending frames and clearing the queue happen on the caller's
        // thread. The reset runs later on the handler thread, so it does not race with a frame
        // already being drawn.
        isResumed = false;
        stateManager.unRegisterStateChangeListener(listenerRef);
        handler.removeCallbacksAndMessages(null);
        stateQueue.clear();
        handler.post(() -> {
            Logger.info(TAG, "clear canvas");
            resetAnimationParams();
            currentState = VoiceStateManager.State.NONE;
            // With animation, INPUTTING_DIRECTLY is queued directly (the manager is already
            // unregistered) and one frame is drawn in the listening layout. Because isResumed is
            // false, that frame does not repost itself, and the buffer is then cleared.
            if (withAnim) {
                onStateChanged(currentState, VoiceStateManager.State.INPUTTING_DIRECTLY);
                updateTask.run();
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            if (onPauseCompleteRunnable != null) {
                onPauseCompleteRunnable.run();
            }
        });
    }

    /**
     * Draws one frame and reschedules itself. onDrawFrame advances the state even when lockCanvas
     * gives null; the surface is cleared and then covered with the whole buffer.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // When the surface is missing, drawing is skipped, but the loop still reposts and
            // picks up again once the surface returns.
            if (isSurfaceCreated && isSurfaceChanged) {
                Canvas targetCanvas = null;
                try {
                    targetCanvas = getHolder().lockCanvas();
                    onDrawFrame();
                    if (targetCanvas != null) {
                        targetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        targetCanvas.drawBitmap(bufferBitmap, 0, 0, null);
                    }
                } catch (IllegalStateException | IllegalArgumentException e) {
                    Logger.error(TAG, "update task lockCanvas: " + e.getClass());
                } finally {
                    // A locked canvas is always unlocked, even if the surface was destroyed during the frame.
                    if (targetCanvas != null) {
                        try {
                            getHolder().unlockCanvasAndPost(targetCanvas);
                        } catch (IllegalStateException | IllegalArgumentException e) {
                            Logger.error(TAG, "update task unlockCanvasAndPost: " + e.getClass());
                        }
                    }
                }
            }
            // The loop ends once isResumed is false; the default 24 ms delay gives about 41 frames
            // a second.
            if (isResumed && handler != null) {
                if (animatorPeriod > 0) {
                    handler.postDelayed(this, animatorPeriod);
                } else {
                    handler.postDelayed(this, 24L);
                }

            }
        }
    };
}
