package com.huawei.vassistant.transcriptionbase.widget.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcriptionbase.util.MathCompute;
import com.huawei.vassistant.transcriptionbase.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Surface view that draws the audio waveform, the graduation and the cursor
 *
 */
public class WaveformBaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "WaveformBaseSurfaceView";

    /** the values of audio samples */
    public DataSource samples;

    /** base cell count used to compute the full duration */
    public int cellCount;

    /** The width of a second cell after zoom */
    public float scaledCellWidth;

    /** The width of a frame(volume bar) after zoom */
    public float barSpacing;

    /** The width of a cell per second */
    public int secondCellWidth;

    /** The width of a cell frame(volume bar) */
    public int volumeFrameWidth;

    /** the view width */
    public int viewWidth;

    /** the view height */
    public int viewHeight;

    /** the width in pixels of one graduation step */
    public float pixelsPerQuarter;

    /** real time of a prompt of graduation (milliseconds) */
    public long tickDuration;

    /** the real time corresponding to the width of the view */
    public long viewDuration;

    /** the duration covered by all cells */
    public long fullDuration;

    /** total duration of the audio */
    public long audioDuration;

    /** duration scale computed from the frame and cell widths */
    public float durationScale = 1f;

    /** the number of samples merged into one volume bar */
    public int sampleStride = 1;

    /** zoom factor applied to the cell and frame widths */
    public float zoomFactor = 1f;

    /** 0: stop refresh, 1: refresh, others show no change */
    public int drawState = 0;

    /** update timeline cursorTime */
    public long cursorTime;

    /** the time corresponding to the leftmost side of the view */
    public long scrollTime;

    /** surface active or not */
    public volatile boolean surfaceReady = true;

    /** handler of the drawing thread */
    public WorkHandler workHandler;

    /** Statistics variables for frame rate */
    public RateCalculator frameRateCalculator = new RateCalculator();

    public boolean isSeeking = false;

    public boolean isMiniBar = false;

    public int waveformBackgroundColor;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     */
    public WaveformBaseSurfaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Start drawing surface view
     */
    public void start() {
        startDrawing();
    }

    /**
     * start the process of drawing
     */
    public void startDrawing() {
        drawState = 1;
        // Without this check a second self-rescheduling loop would start and frames would be drawn
        // twice as often.
        if (!workHandler.hasMessages(MSG_UPDATE_FRAME)) {
            workHandler.sendEmptyMessage(MSG_UPDATE_FRAME);
        }
    }

    /**
     * stop surface view
     */
    public void stop() {
        VaLog.d(TAG, "stop");
        stopDrawing();
    }

    /**
     * stop the process of drawing
     */
    public void stopDrawing() {
        VaLog.d(TAG, "stopDrawing");
        drawState = 0;
        removeMessage(MSG_UPDATE_FRAME);
    }

    /**
     * Calculate the width of the drawing in pixels according to the duration
     *
     * @param duration duration in millisecond
     * @return the width in pixel
     */
    public float timeToPixel(long duration) {
        // For example, with pixelsPerQuarter 20 and tickDuration 500, 1000 ms maps to 40 px.
        // pixelToTime is the inverse, truncated to whole milliseconds.
        return duration * pixelsPerQuarter / tickDuration;
    }

    /**
     * re-acquire audio sampler to get total duration and playing time refresh duration
     */
    public void refreshDuration() {
        if (samplerProxy != null) {
            long duration = samplerProxy.getDuration();
            if (duration > 0) {
                audioDuration = duration;
                if (!isSeeking) {
                    // While not seeking, the cursor follows the end of the audio. A non-positive
                    // duration keeps the previous values, but the callback still fires.
                    cursorTime = audioDuration;
                }
            }
            if (waveCallback != null) {
                waveCallback.onDrawWave();
            }
        }
    }

    /**
     * recalculateScale
     */
    public void recalculateScale() {
        scaledCellWidth = secondCellWidth * zoomFactor;
        barSpacing = volumeFrameWidth * zoomFactor;

        // With cellCount 2000 and sampleStride 1 this is 2000, so tickDuration is 500 ms and four
        // ticks span one labelled step.
        fullDuration = (long) cellCount * sampleStride;

        // one graduation step is a quarter of a second cell
        pixelsPerQuarter = scaledCellWidth / 4.0f;
        // tickDuration is the divisor in timeToPixel and pixelToTime. If fullDuration fell below 4
        // it would be 0.
        tickDuration = fullDuration / 4L;
        // This reads viewWidth, so viewWidth must be set first, as updateSize does.
        viewDuration = pixelToTime(viewWidth);
    }

    /**
     * clear
     */
    public void release() {
        VaLog.d(TAG, "clear");
        drawState = 0;
        // Nulling the paints makes the draw methods return early at their null checks, and the
        // surfaceReady flag stops lockAndDraw.
        samples = null;
        backgroundPaint = null;
        graduationLinePaint = null;
        graduationTextPaint = null;
        volumePaint = null;
        highlightPaint = null;
        cursorPaint = null;
        progressPaint = null;
        borderPaint = null;
        timeTextPaint = null;
        surfaceReady = false;
        quitThread();
    }

    /**
     * draw background
     *
     * @param canvas canvas
     */
    public void drawBackground(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (isMiniBar) {
            // The mini bar clears to transparent so that the content behind the transparent,
            // on-top surface shows through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(backgroundColor);
        }
        if (backgroundPaint != null) {
            if (!isMiniBar) {
                canvas.drawRect(0, volumeTop, viewWidth, volumeBottom, backgroundPaint);
            }
        }
    }

    /**
     * drawCursor
     *
     * @param canvas canvas
     * @param centerX centerX
     */
    public void drawCursor(Canvas canvas, float centerX) {
        if (canvas == null || cursorPaint == null) {
            return;
        }
        // draw center line
        canvas.drawLine(centerX, 0, centerX, volumeBottom, cursorPaint);
        // draw cursor circle
        canvas.drawCircle(centerX, volumeBottom + cursorCircleRadius, cursorCircleRadius, cursorPaint);
    }

    /**
     * It is only used to refresh UI and UI event processing
     */
    public void updateFrame() {
        if (!isSeeking) {
            refreshDuration();
        }
        updateWaveform();
    }

    /**
     * draw graduation
     *
     * @param canvas canvas
     */
    public void drawGraduation(Canvas canvas) {
        if (canvas == null || graduationLinePaint == null || graduationTextPaint == null) {
            return;
        }

        final float viewMaxQuarter = viewWidth / pixelsPerQuarter;
        // The double modulo gives the distance from scrollTime to the next tick multiple, and 0
        // when scrollTime is already on one. Java's % keeps the sign, so negative times work too:
        // with tickDuration 500, scrollTime 1200 gives 300 and a first tick at 1500, and
        // scrollTime -700 gives 200 and a first tick at -500.
        final float deltaStart = timeToPixel((tickDuration - scrollTime % tickDuration) % tickDuration);
        final long baseMs = scrollTime + (tickDuration - scrollTime % tickDuration) % tickDuration;
        for (int i = 0; i < viewMaxQuarter; i++) {
            // time line
            final long tickTimeMills = tickDuration * i + baseMs;
            final float x = (deltaStart + i * pixelsPerQuarter) * pixelScale + leftOffset;
            // Every fourth tick gets a long line and a label. With tickDuration 500 that is one
            // label per 2000 ms. Negative multiples such as -2000 also give 0 here.
            if (tickTimeMills / tickDuration % 4 == 0) {
                // draw time text
                if (tickTimeMills >= 0) {
                    canvas.drawText(TimeUtils.formatDuration(tickTimeMills, false), x, viewHeight, graduationTextPaint);
                }
                // draw long line
                graduationLinePaint.setColor(graduationLineColor);
                canvas.drawLine(x, graduationTop, x,
                    graduationTop + graduationLineHeight, graduationLinePaint);
            } else {
                // draw short line
                graduationLinePaint.setColor(graduationShortColor);
                canvas.drawLine(x, graduationTop, x,
                    graduationBottom, graduationLinePaint);
            }
        }
    }

    public void lockAndDraw() {
        if (!surfaceReady) {
            return;
        }
        // Uses the same monitor as drawContent, so a draw from onDraw cannot interleave with one
        // on the drawing thread. The lock is reentrant, so the nested synchronized in drawContent
        // does not block.
        synchronized (WaveformBaseSurfaceView.this) {
            lockedCanvas = null;
            try {
                lockedCanvas = surfaceHolder.lockCanvas();
                // lockCanvas returns null when the surface is not available, and then nothing is
                // posted.
                if (lockedCanvas == null) {
                    return;
                }
                drawContent(lockedCanvas);
            } catch (Exception e) {
                VaLog.e(TAG, "draw Exception");
            } finally {
                if (lockedCanvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(lockedCanvas);
                    } catch (IllegalArgumentException e) {
                        VaLog.e(TAG, "IllegalArgumentException e:");
                    } catch (IllegalStateException e) {
                        VaLog.e(TAG, "IllegalStateException e:");
                    }
                }
            }
        }
    }

    /**
     * get waveform configuration
     *
     * @return the waveform configuration
     */
    public WaveFormConfig getWaveFormConfig() {
        return new WaveFormConfigDefaultImpl(getContext());
    }

    /**
     * Update the scroll time from the cursor time and redraw
     */
    public void updateWaveform() {
        // Keeps the cursor centred; near the start this makes scrollTime negative.
        scrollTime = cursorTime - (viewDuration / 2);
        lockAndDraw();
    }

    public void drawVolumeBars(Canvas canvas) {
        if (samples == null || canvas == null || samples.length() <= 0 || audioDuration <= 0 || volumePaint == null) {
            return;
        }

        float totalDrawWidth = timeToPixel(audioDuration);
        float frameWidth = totalDrawWidth / samples.length();
        float vacuate = Math.abs(samples.length() * barSpacing - totalDrawWidth);
        // This overwrites the shared barSpacing field, and the change persists until
        // recalculateScale runs again. It only happens when the evenly spread width is between 1
        // px and twice the frame width, and the current spacing is off by more than three bars in
        // total.
        if (frameWidth < volumeFrameWidth * 2 && frameWidth > 1 && vacuate > 3 * barSpacing) {
            barSpacing = frameWidth;
        }

        float scrollPixelCount = timeToPixel(scrollTime);
        int startIndex = (int) (scrollPixelCount / barSpacing);
        startIndex = MathCompute.max(startIndex, 0);
        int endIndex = (int) (((scrollPixelCount + viewWidth) * sampleStride) / barSpacing);
        endIndex = MathCompute.min(endIndex, samples.length());

        int i = startIndex;
        // i advances by sampleStride, so each drawn bar stands for sampleStride samples.
        while (i < endIndex) {
            // take the loudest of the merged samples
            double volume = samples.get(i);
            // Stops at index 0, so the first bars merge fewer samples.
            for (int step = 1; step < sampleStride && i - step >= 0; step++) {
                double tempVolume = samples.get(i - step);
                volume = volume > tempVolume ? volume : tempVolume;
            }

            double barHeight = volume / volumeScale;
            // The maximum clamp runs last, so it wins if volumeMinHeight exceeds half of
            // maxBarHeight. The bar is drawn on both sides of centerY, so its full height never
            // exceeds maxBarHeight.
            barHeight = barHeight < volumeMinHeight ? volumeMinHeight : barHeight;
            barHeight = barHeight > maxBarHeight / 2 ? maxBarHeight / 2 : barHeight;
            float left = (i * barSpacing / sampleStride - scrollPixelCount) * pixelScale + leftOffset;
            volumePaint.setColor(waveLineColor);
            volumePaint.setAlpha(calculateAlpha(left));
            volumePaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(left, (float) (centerY - barHeight), left, (float) (centerY + barHeight), volumePaint);
            i += sampleStride;
        }
    }

    /**
     * Fades the bars in over the left third and out over the right third of the view
     *
     * @param left x position of the bar
     * @return the alpha of the bar
     */
    public final int calculateAlpha(float left) {
        int alpha;
        int alphaMax = 76;
        int alphaMin = 0;
        // The fade spans thirds of the view. For example, with width 900, left 150 gives 3 * 76 *
        // 150 / 900 = 38, and left 750 gives 76 - 150 * 76 / 300 = 38.
        if (left < getWidth() / 3.0f) {
            alpha = (int) (3 * alphaMax * left / getWidth());
        } else if (left > getWidth() * 2.0f / 3) {
            alpha = (int) (alphaMax - (left - getWidth() * 2.0f / 3) * (alphaMax - alphaMin) / (getWidth() / 3.0f));
        } else {
            alpha = alphaMax;
        }
        return alpha;
    }

    /*
     Set color and size configurations
     */
    public final void loadColors() {
        backgroundColor = getWaveFormConfig().getBackgroundColor();
        waveformBackgroundColor = getWaveFormConfig().getWaveformBackgroundColor();
        graduationLineColor = getWaveFormConfig().getGraduationLineColor();
        graduationShortColor = getWaveFormConfig().getGraduationLineShortColor();
        graduationTimeColor = getWaveFormConfig().getGraduationTimeColor();
        waveLineColor = getWaveFormConfig().getWaveLineColor();
        cursorColor = getWaveFormConfig().getCursorColor();
        graduationTextSize = getWaveFormConfig().getGraduationTextSize();
    }

    /**
     * Handle UI related events. UI refresh is also processed here
     *
     * @param msg the message which need to be handled
     */
    public void handleUiMessage(Message msg) {
        int msgId = msg.what;
        switch (msgId) {
            case MSG_UPDATE_FRAME:
                if (drawState == 1) {
                    long startTime = System.currentTimeMillis();
                    updateFrame();
                    long endTime = System.currentTimeMillis();

                    frameRateCalculator.add(endTime - startTime);
                    // The refresh loop targets one frame per 33 ms minus the average draw time,
                    // floored at 0. For example, an average of 10 ms schedules the next frame in
                    // 23 ms.
                    long timeEnd = MSG_UPDATE_FRAME_INTERVAL
                            - frameRateCalculator.getAverage().longValue();
                    timeEnd = Math.max(timeEnd, 0L);
                    if (willNotDraw()) {
                        // View does not need to draw anything
                    } else {
                        // Invalidate the whole view.
                        postInvalidate();
                    }
                    // The message re-posts itself only while drawState is 1. stopDrawing removes
                    // the queued copy, which ends the loop.
                    scheduleMessage(MSG_UPDATE_FRAME, timeEnd);
                } else {
                    VaLog.i(TAG, "handleUiMessage: do nothing");
                }
                break;
            case MSG_DRAW_WAVE:
                updateWaveform();
                break;
            default:
                VaLog.i(TAG, "handleUiMessage: do nothing");
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        VaLog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Only stops the refresh loop. The drawing thread keeps running until release or
        // quitThread.
        stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    public final void updateSize(int w, int h) {
        VaLog.d(TAG, "width: " + w + " height: " + h);
        viewWidth = w;
        viewHeight = h;
        halfViewWidth = w / 2.0f;
        cursorX = halfViewWidth;
        volumeTop = 0;
        // This copies volumeBottom as it stands before the assignment below.
        graduationTop = volumeBottom;
        graduationBottom = graduationTop + graduationShortLineHeight;

        if (isSeeking || isMiniBar) {
            volumeBottom = h;
        } else {
            // For example, h 260 gives volumeBottom 160, centerY 80, maxBarHeight 96 and
            // volumeScale 1.25. A volume of 60 then reaches the clamp of 48.
            volumeBottom = Math.round(h * 0.61538464f);
        }

        centerY = (volumeBottom + volumeTop) / 2.0f;
        maxBarHeight = (volumeBottom - volumeTop) * 0.6f;
        // Amplitude unit conversion factor
        volumeScale = 120.0f / maxBarHeight / 1.0f;
        totalHeight = volumeBottom + cursorCircleRadius * 2;
        recalculateScale();
        // With offset 0 and scale 1, the drawn x positions equal the computed ones.
        leftOffset = 0;
        pixelScale = 1;
    }

    public long pixelToTime(float pixel) {
        return (long) (pixel * tickDuration / pixelsPerQuarter);
    }

    public void drawContent(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        synchronized (WaveformBaseSurfaceView.this) {
            drawBackground(canvas);
            if (!isSeeking && !isMiniBar) {
                drawGraduation(canvas);
                drawCursor(canvas, cursorX);
            }
            drawVolumeBars(canvas);
        }
    }

    /**
     * pause
     */
    public void pause() {
        stopDrawing();
        // Posts one redraw to the drawing thread after the loop stops, so the paused position is
        // shown.
        scheduleMessage(MSG_DRAW_WAVE, 0L);
        VaLog.d(TAG, "pause : " + cursorTime);
    }

    /**
     * Seek to time, stop refreshing and only show the graph
     *
     * @param seekToTime seekToTime
     */
    public void setCursorTime(long seekToTime) {
        cursorTime = seekToTime;
        stopDrawing();
        // Redraws on the calling thread, not the drawing thread.
        updateWaveform();
    }

    public void setIsMiniBar(boolean miniBar) {
        isMiniBar = miniBar;
    }

    /**
     * Set up sampler
     *
     * @param sp sp
     */
    public void setSamplerProxy(AudioSamplerProxy sp) {
        samplerProxy = sp;
        // sp is dereferenced here, so it must not be null.
        samples = samplerProxy.getSamples();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        VaLog.d(TAG, "surfaceChanged");
        // The scale must be recomputed for the new size before the frame is drawn.
        updateSize(width, height);
        updateFrame();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VaLog.d(TAG, "surfaceCreated");
        surfaceReady = true;
        // The handler ignores this message unless drawState is 1.
        scheduleMessage(MSG_UPDATE_FRAME, 0L);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VaLog.d(TAG, "surfaceDestroyed");
        // lockAndDraw checks this flag before locking a canvas.
        surfaceReady = false;
    }

    /**
     * Post a message unless one with the same ID is already queued
     *
     * @param messageId ID of message
     * @param delayMillis delay in milliseconds of message
     */
    public void scheduleMessage(int messageId, long delayMillis) {
        // The duplicate check keeps the handler queue holding at most one message per ID.
        if (workHandler != null && !workHandler.hasMessages(messageId)) {
            workHandler.sendEmptyMessageDelayed(messageId, delayMillis);
        }
    }

    public final void quitThread() {
        stopDrawing();
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }
    }

    public void removeMessage(int messageId) {
        if (workHandler != null && workHandler.hasMessages(messageId)) {
            workHandler.removeMessages(messageId);
        }
    }

    /**
     * reset
     */
    public void reset() {
        VaLog.d(TAG, "reset");
        stopDrawing();
        cursorTime = 0L;
        audioDuration = 0L;
        scheduleMessage(MSG_DRAW_WAVE, 0L);
    }

    /**
     * end seeking
     */
    public void endSeeking() {
        // Clearing isSeeking first lets refreshDuration move the cursor back to the end. Drawing
        // is not restarted here.
        isSeeking = false;
        refreshDuration();
    }

    /**
     * fast forward then stop surface view refresh
     */
    public void beginSeeking() {
        // isSeeking is set before refreshDuration so that the cursor is not snapped to the end of
        // the audio.
        isSeeking = true;
        refreshDuration();
        stopDrawing();
        updateWaveform();
    }

    private static final int MSG_UPDATE_FRAME = 1;

    private static final int MSG_DRAW_WAVE = 2;

    private static final int MSG_UPDATE_FRAME_INTERVAL = 33;

    public int backgroundColor;

    public int graduationLineColor;

    public int graduationShortColor;

    public int waveLineColor;

    public int cursorColor;

    public int graduationTimeColor;

    public int graduationTop;

    public int graduationBottom;

    public int volumeTop;

    public int volumeBottom;

    public float centerY;

    public float maxBarHeight;

    public float volumeScale;

    public float halfViewWidth;

    public float cursorX;

    public int graduationLineHeight;

    public int graduationShortLineHeight;

    public int volumeLineWidth;

    public int volumeMinHeight;

    public int cursorLineWidth;

    public int cursorCircleRadius;

    public int totalHeight;

    public int graduationTextSize;

    public int graduationTextOffset;

    public Paint backgroundPaint;

    public Paint graduationLinePaint;

    public Paint graduationTextPaint;

    public Paint volumePaint;

    public Paint highlightPaint;

    public Paint cursorPaint;

    public Paint progressPaint;

    public Paint borderPaint;

    public TextPaint timeTextPaint;

    // Audio sampler
    public AudioSamplerProxy samplerProxy;

    // drawing thread
    public HandlerThread drawThread;

    // holder of the drawing surface
    public SurfaceHolder surfaceHolder;

    /*
    horizontal scale applied to drawn x positions
      */
    public int pixelScale;

    /*
    horizontal offset applied to drawn x positions
     */
    public int leftOffset;

    /*
    callback notified after each duration refresh
     */
    public WaveCallback waveCallback;

    public Canvas lockedCanvas = null;

    public static class WorkHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued. Messages
         * for a collected view are dropped.
         */
        public WeakReference<WaveformBaseSurfaceView> viewRef;

        public WorkHandler(Looper looper, WaveformBaseSurfaceView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WaveformBaseSurfaceView view = viewRef.get();
            if (view != null) {
                view.handleUiMessage(msg);
            }
        }
    }

    /**
     * Callback method for notifying UI updates
     */
    public interface WaveCallback {
        /**
         * Callback method for notifying UI updates
         */
        void onDrawWave();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public WaveformBaseSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors load first because initPaints reads them.
        loadColors();
        initView();
    }

    public final void initView() {
        // Initiate config
        graduationLineHeight = getWaveFormConfig().getGraduationLineHeight();
        graduationShortLineHeight = getWaveFormConfig().getGraduationShortLineHeight();
        volumeLineWidth = getWaveFormConfig().getVolumeLineWidth();
        volumeMinHeight = getWaveFormConfig().getVolumeMinHeight();
        cursorLineWidth = getWaveFormConfig().getCursorLineWidth();
        cursorCircleRadius = getWaveFormConfig().getCursorCircleRadius();
        volumeFrameWidth = getWaveFormConfig().getVolumeFrameDefaultWidth();
        secondCellWidth = getWaveFormConfig().getSecondCellDefaultWidth();
        cellCount = 2000;

        // Long arithmetic because toMillis returns a long, then float division by secondCellWidth.
        durationScale = volumeFrameWidth * cellCount * TimeUnit.SECONDS.toMillis(1) / (float) secondCellWidth;

        initPaints();

        // set holder and format
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        initHandlerThread();
    }

    public final void initHandlerThread() {
        if (drawThread == null) {
            drawThread = new HandlerThread(TAG);
            drawThread.start();
            workHandler = new WorkHandler(drawThread.getLooper(), this);
        } else {
            VaLog.e(TAG, "initHandlerThread mHandlerThread != null");
        }
    }

    /* configure the surface view for transparency and zOrderOnTop
     */
    public final void configureSurface() {
        if (getHolder() != null) {
            // Puts the surface above the window, so cleared pixels reveal whatever lies beneath
            // the window.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    public final void initPaints() {
        // Background painting
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(waveformBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Timeline painting
        int lineWidth = getWaveFormConfig().getGraduationLineWidth();
        graduationLinePaint = new Paint();
        graduationLinePaint.setStrokeWidth(lineWidth);
        graduationLinePaint.setColor(graduationLineColor);
        graduationLinePaint.setStyle(Paint.Style.STROKE);

        // Timeline Text painting
        graduationTextOffset = viewHeight - graduationTextSize;
        graduationTextPaint = new Paint();
        graduationTextPaint.setAntiAlias(true);
        graduationTextPaint.setTextSize(graduationTextSize);
        graduationTextPaint.setTextAlign(Paint.Align.CENTER);
        graduationTextPaint.setColor(graduationTimeColor);
        graduationTextPaint.setStyle(Paint.Style.FILL);

        // Bar Painting
        volumePaint = new Paint();
        volumePaint.setStrokeWidth(volumeLineWidth);
        volumePaint.setColor(waveLineColor);
        volumePaint.setStyle(Paint.Style.STROKE);

        // Cursor line Painting
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(cursorLineWidth);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL);

        configureSurface();
    }

}
