package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sound wave shown while recording: circles start from the centre one after another, grow to the
 * edge of the view over the duration and fade out as they grow.
 */
public class CustomSoundWaveView extends View {
    private static final int WAVE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<Long> waveStartTimes = new ArrayList<>();

    private long duration = 2000L;

    private Interpolator interpolator = new LinearInterpolator();

    private boolean isRunning;

    private long lastWaveTime;

    private final Runnable waveCreator = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                addWave();
                postDelayed(this, duration / WAVE_COUNT);
            }
        }
    };

    public CustomSoundWaveView(Context context) {
        super(context);
    }

    public CustomSoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    /**
     * Sets the wave colour.
     *
     * @param colorRes colour resource id
     */
    public void setColor(int colorRes) {
        paint.setColor(getContext().getColor(colorRes));
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startWave() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        waveCreator.run();
    }

    public void stopWave() {
        isRunning = false;
        removeCallbacks(waveCreator);
        waveStartTimes.clear();
        invalidate();
    }

    private void addWave() {
        long now = System.currentTimeMillis();
        if (now - lastWaveTime < duration / WAVE_COUNT) {
            return;
        }
        lastWaveTime = now;
        waveStartTimes.add(now);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = waveStartTimes.iterator();
        while (iterator.hasNext()) {
            float fraction = (float) (now - iterator.next()) / duration;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) ((1f - value) * 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
        }
        if (!waveStartTimes.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWave();
    }
}
