package com.huawei.wisescenario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that shows a download or update progress (0..100) as a fill behind its text.
 */
public class ProgressButton extends AppCompatButton {
    private static final int MAX_PROGRESS = 100;

    private static final int FILL_COLOR = 0x33007DFF;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF fillRect = new RectF();

    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(FILL_COLOR);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            float radius = getHeight() / 2.0F;
            fillRect.set(0, 0, getWidth() * progress / (float) MAX_PROGRESS, getHeight());
            canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
        }
        super.onDraw(canvas);
    }
}
