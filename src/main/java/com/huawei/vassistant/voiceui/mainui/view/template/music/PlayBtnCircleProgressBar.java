/*
 * Draws the play button's ring: a faint full circle plus a progress arc that starts at the top and
 * sweeps clockwise by the stored percent. onMeasure forces a square size that onDraw uses for both
 * shapes, setProgress stores a value and requests a redraw, and setEnabled dims the arc when the
 * view is disabled.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 播放按钮进度条
 *
 */
public class PlayBtnCircleProgressBar extends View {

    public final Paint backgroundPaint;
    public final Paint progressPaint;
    public final RectF arcRect = new RectF();
    public final int strokeWidth;
    public int measuredSize;
    /**
     * Percent of a full turn with no clamping; values of 100 or more draw the whole circle.
     */
    public int progress = 0;

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public PlayBtnCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = IaUtils.dpToPx(context,1.5f);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.emui_text_primary));
        // Alpha 51 of 255 makes the background ring about 20 percent opaque.
        backgroundPaint.setAlpha(51);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setAlpha(255);
        progressPaint.setAlpha(isEnabled() ? 255 : 51);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.emui_text_primary));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the stroke is taken off the radius so the stroke's outer edge meets the bounds; a
        // 60px view with a 4px stroke gets radius 28.
        canvas.drawCircle(
                measuredSize / 2f,
                measuredSize / 2f,
                (measuredSize - strokeWidth) / 2f,
                backgroundPaint);

        arcRect.left = strokeWidth / 2f;
        arcRect.top = strokeWidth / 2f;
        arcRect.right = measuredSize - strokeWidth / 2f;
        arcRect.bottom = measuredSize - strokeWidth / 2f;
        // Progress 25 gives 25/100 of 360, a 90 degree arc starting at -90, the top.
        float sweepAngle = progress / 100f * 360f;
        canvas.drawArc(arcRect, -90f, sweepAngle, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // The larger spec size wins, so 48 by 40 becomes 48 by 48 whatever the spec modes.
        measuredSize = Math.max(wSize, hSize);
        setMeasuredDimension(measuredSize, measuredSize);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The null check covers calls that arrive before the constructor has created the paint.
        if (progressPaint != null) {
            progressPaint.setAlpha(enabled ? 255 : 51);
        }
        super.setEnabled(enabled);
    }

    /**
     * 设置进度条进度
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
