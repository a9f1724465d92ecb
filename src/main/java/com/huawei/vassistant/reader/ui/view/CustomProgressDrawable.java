/*
 * Draws a circular progress ring: a faint full circle as the track, then a round-capped arc in the
 * primary color whose sweep is progress as a share of maxProgress. Callers set the maximum and
 * push progress values, and each setProgress call asks for a redraw. Both colors are read from the
 * app resources on every draw, so they follow the current theme.
 */
package com.huawei.vassistant.reader.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.R;

/**
 * 转圈圈
 */
public class CustomProgressDrawable extends ShapeDrawable {

    public int maxProgress;
    public int progress;
    public int startAngle;
    public int strokeWidth;
    public Paint paint;

    /**
     * The maximum is stored as given here, unlike setMaxProgress; draw turns a non-positive
     * maximum into 1 before dividing by it. startAngle is in degrees, as Canvas.drawArc takes it.
     */
    public CustomProgressDrawable(int maxProgress, int strokeWidth, int startAngle) {
        this.maxProgress = maxProgress;
        this.progress = 0;
        this.startAngle = startAngle;
        this.strokeWidth = strokeWidth;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 当前加载的进度
     *
     * @param currentProgress 进度
     */
    public void setProgress(int currentProgress) {
        // Values above the maximum are capped, so the arc never sweeps past a full circle.
        progress = Math.min(currentProgress, maxProgress);
        VaLog.info("CustomProgressDrawable", "currentProgress:{}", progress);
        invalidateSelf();
    }

    /**
     * 最大进度
     *
     * @param maxProgress 进度
     */
    public void setMaxProgress(int maxProgress) {
        // A zero or negative maximum becomes 1, so draw never divides by zero.
        if (maxProgress <= 0) {
            this.maxProgress = 1;
        } else {
            this.maxProgress = maxProgress;
        }
        VaLog.info("CustomProgressDrawable", "maxProgress:{}", maxProgress);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Clears what the previous frame left before the track and arc are drawn again.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Rect bounds = getBounds();
        // The stroke width is taken off so the stroke, which is centered on the path, stays inside
        // the bounds: 100x80 bounds with stroke 10 give radius (80 - 10) / 2 = 35.
        int radius = (Math.min(bounds.width(), bounds.height()) - strokeWidth) / 2;
        int centerX = bounds.width() / 2;
        int centerY = bounds.height() / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(AppConfig.getAppContext(), R.color.text_color_primary_20_alpha));
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (maxProgress <= 0) {
            maxProgress = 1;
        }
        // Computed in double so the share is not lost to integer division: progress 30 of 120
        // gives 0.25 * 360 = 90 degrees.
        int sweepAngle = (int) (1.0 * progress / maxProgress * 360);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(AppConfig.getAppContext(), R.color.emui_color_primary));
        // A square of side 2 * radius centered in the bounds, tracing the same circle as the
        // track; with 100x80 bounds and radius 35 it spans x 15..85 and y 5..75.
        RectF arcRect = new RectF((bounds.width() - radius * 2) / 2,
                (bounds.height() - radius * 2) / 2, (bounds.width() - radius * 2) / 2 + radius * 2,
                (bounds.height() - radius * 2) / 2 + radius * 2);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size mirrors the current bounds, so the drawable reports whatever size it
        // was last given.
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

}
