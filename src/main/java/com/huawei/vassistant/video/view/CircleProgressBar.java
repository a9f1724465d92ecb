/*
 * Draws a circular progress ring: a faint full white circle with an arc over it whose sweep is
 * progress out of 100, starting at the top and running clockwise. setProgress and setProgressColor
 * store the value and request a redraw.
 */
package com.huawei.vassistant.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.video.utils.VideoUtils;

/**
 * 圆环进度条
 */
public class CircleProgressBar extends View {

    public Context context;

    /**
     * Read as a percent, so 30 sweeps 108 degrees.
     */
    public int progress = 30;

    public int progressColor = VideoUtils.parseSeekBarColor("#FFA9B9");

    public Paint paint;

    public RectF arcRect;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcRect = new RectF();
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A non-square view uses the smaller side for both dimensions, so the ring stays circular
        // and sits at the top-left corner.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // An alpha of 66 out of 255 makes the background ring faint. It is set after setColor,
        // which would otherwise reset it.
        paint.setAlpha(66);
        //清空画布
        canvas.drawColor(Color.TRANSPARENT);
        // 设置圆环的宽度
        paint.setStrokeWidth(IaUtils.dpToPx(context, 1f));
        // 设置空心 画出以透明度66的圆环
        paint.setStyle(Paint.Style.STROKE);
        // 用于定义的圆弧的形状和大小的界限  ，偏移量为2
        arcRect.left = 2;
        arcRect.top = 2;
        // The 2 px inset keeps the 1 dp stroke, which is centered on the oval, from being clipped
        // at the edges.
        arcRect.right = width - 2;
        arcRect.bottom = height - 2;
        // 画出完整的背景圆环
        canvas.drawArc(arcRect, -90, 360, false, paint);
        // 设置前景圆环透明度
        paint.setAlpha(255);
        // 设置进度颜色
        paint.setColor(progressColor);
        // -90 degrees is 12 o'clock. Casting before dividing avoids integer division, which would
        // turn 30 / 100 into 0.
        canvas.drawArc(arcRect, -90, (float) progress / 100 * 360, false, paint);

    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.invalidate();
    }
}
