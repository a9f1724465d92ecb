/*
 * Circular progress ring. XML attributes set the stroke width, the starting progress, the track
 * colour and an optional colour array, and two stroke paints are built from them. onDraw paints
 * the full track circle, then an arc that starts at the top and sweeps progress percent of 360
 * degrees. That arc is shaded by a SweepGradient rebuilt for the current bounds on every draw.
 * setProgress redraws through postInvalidate, which may be called off the UI thread.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.readersdk.R;

public class CircleProgressBar extends View {
    // 自定义属性
    public float radius;
    public int progress;
    public int[] gradientColors;
    public int trackColor;

    // 进度条画笔
    public Paint trackPaint;
    public Paint progressPaint;

    // 渐变色SweepGradient
    public SweepGradient gradient;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void setSweepGradient(RectF bounds) {
        // With no colour array the shader is removed, so the progress arc falls back to the solid
        // red set on progressPaint.
        if (gradientColors == null) {
            progressPaint.setShader(null);
            return;
        }
        gradient = new SweepGradient(bounds.centerX(), bounds.centerY(), gradientColors, null);
        // 旋转渐变，使渐变起点与进度起点(顶部)对齐
        Matrix matrix = new Matrix();
        // A SweepGradient starts at the 3 o'clock position. Rotating it by -90 degrees about the
        // centre moves its start to 12 o'clock, where drawArc begins at -90, so the colours run
        // along the arc from its start.
        matrix.setRotate(-90, bounds.centerX(), bounds.centerY());
        gradient.setLocalMatrix(matrix);
        progressPaint.setShader(gradient);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // 从XML中获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        radius =
                typedArray.getDimension(R.styleable.CircleProgressBar_radius, 10.0f);
        progress = typedArray.getInt(R.styleable.CircleProgressBar_progress, 0);
        // A resource id of 0 means the attribute is absent, and loadGradientColors then keeps the
        // current array.
        int gradientResId = typedArray.getResourceId(R.styleable.CircleProgressBar_gradientColors, 0);
        gradientColors = loadGradientColors(gradientResId);
        trackColor = typedArray.getColor(R.styleable.CircleProgressBar_trackColor, Color.TRANSPARENT);
        typedArray.recycle();

        // 初始化进度条轨道的画笔
        trackPaint = new Paint();
        // 进度条轨道画笔样式设置
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(radius);
        trackPaint.setAntiAlias(true); // 设置抗锯齿
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);  // 设置以抗锯齿方式执行绘制

        // 初始化进度条进度的画笔
        progressPaint = new Paint();
        // 进度条进度画笔样式设置
        progressPaint.setColor(Color.RED);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(radius);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 圆头
        progressPaint.setAntiAlias(true); // 设置抗锯齿
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);  // 设置以抗锯齿方式执行绘制
    }

    public final int[] loadGradientColors(int resId) {
        if (resId == 0) {
            // When called from initAttributes, gradientColors is still null at this point, so a
            // missing resource leaves the ring without a gradient.
            return gradientColors; // 未配置渐变色资源时沿用当前值
        } else {
            int[] colors = getResources().getIntArray(resId);
            // SweepGradient rejects arrays with fewer than two colours, so a single colour is
            // duplicated into a flat two-stop gradient.
            if (colors.length == 1) {
                // 只定义了一个颜色值，将其作为渐变色的起始和结束颜色
                colors = new int[] {colors[0], colors[0]};
            }
            return colors;
        }
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are silently ignored. For example, 120 leaves the previous
        // progress and triggers no redraw.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取画布中心点
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // 避免圆在画布上显示被画笔宽度的一半截断
        int trackRadius = (int) ((float) centerX - radius / 2);
        // 绘制进度条轨道
        canvas.drawCircle(centerX, centerY, trackRadius, trackPaint);

        // 设置渐变色并绘制进度条进度
        RectF oval = new RectF(centerX - trackRadius, centerY - trackRadius, centerX + trackRadius, centerY + trackRadius);
        setSweepGradient(oval);
        // For example, progress 25 gives 25*360/100 = 90 degrees, a clockwise quarter ring from
        // the top.
        float angle = (float) progress * 360 / 100;
        canvas.drawArc(oval, -90, angle, false, progressPaint);
    }
}
