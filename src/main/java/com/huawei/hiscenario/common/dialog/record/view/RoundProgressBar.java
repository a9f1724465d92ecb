package com.huawei.hiscenario.common.dialog.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows the playback progress of a recording: a faint track and an arc growing
 * clockwise from the top.
 */
public class RoundProgressBar extends View {
    private static final int DEFAULT_MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private int max = DEFAULT_MAX;

    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max > 0 ? max : DEFAULT_MAX;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        float half = stroke / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
            getHeight() - getPaddingBottom() - half);
        paint.setColor(Color.argb(0x33, 0, 0, 0));
        canvas.drawArc(oval, 0f, 360f, false, paint);
        paint.setColor(Color.rgb(0x00, 0x7D, 0xFF));
        canvas.drawArc(oval, -90f, 360f * progress / max, false, paint);
    }
}
