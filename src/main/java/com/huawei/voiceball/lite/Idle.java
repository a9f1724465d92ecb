/*
 * Draws one bitmap of the idle animation, scaled about its centre and optionally rotated, in three
 * modes: a steady pulse, a fade-out, and a grow-in toward listening. The pulse scale follows 0.8 +
 * 0.2·|sin(πp + φ)|, where p is the fraction elapsed of the current 2500 ms period. updatePhase
 * picks φ from the last scale so that a new pulse starts where the grow-in left off.
 * drawIdleToListening stores the scale it reaches and, on its first drawn frame, this object's own
 * startTime, which drawFadeIn later reads.
 */
package com.huawei.voiceball.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.voiceball.util.CubicBezierInterpolator;
import com.huawei.voiceball.util.LinearOutSlowInInterpolator;

/**
 * 处理待机态的类
 */
class Idle {
    // 动画结束单位
    private static final double UNIT_END = 1.0d;
    // 动画开始单位
    private static final double UNIT_START = 0.0d;
    // 旋转角度重置值
    private static final float RESET_ANGLE = 0.0f;
    // 缩放比例值重置为0
    private static final float RESET_SCALE = 0.0f;
    // 相位偏移重置为0
    private static final double RESET_PHASE_OFFSET = 0.0d;

    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public Paint paint;

    public long startTime;
    /**
     * Last scale drawn by drawIdleToListening. updatePhase reads it.
     */
    public float scale = RESET_SCALE;
    /* 缩放函数为s=a+k|sin(wt+φ)|
     * 其中a为中轴线，k为振幅，w角速度，φ为相位偏移
     * φ可根据当前缩放值反解得到
     */
    public double phaseOffset = RESET_PHASE_OFFSET;
    public float rotation = RESET_ANGLE;

    public CubicBezierInterpolator bezierInterpolator
                                        = new CubicBezierInterpolator(
                                                Constants.CUBIC_BEZIER_START_X, 0.0F,
                                                Constants.CUBIC_BEZIER_END_X, 1.0F);
    public LinearOutSlowInInterpolator slowInInterpolator = new LinearOutSlowInInterpolator();
    public boolean listening;

    /**
     * 构造函数，初始化相关内容
     *
     * @param bitmap 位图
     * @param listening 是否启用旋转效果
     */
    public Idle(Bitmap bitmap, boolean listening) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        this.listening = listening;
    }

    /**
     * 设置起始时间
     *
     * @param startTime 起始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 根据当前缩放值更新相位
     */
    public void updatePhase() {
        // Inverts s = 0.8 + 0.2·sin(φ). A scale of 0.9 gives asin(0.5), about 0.524 rad. The
        // argument stays within [-1, 1] only for scales from 0.8 to 1; outside that range
        // Math.asin returns NaN.
        phaseOffset = Math.asin((scale - Constants.IDLE_MIN_SCALE)
            / (Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE));
    }

    /**
     * 重置startTime、phaseOffset和rotation值
     */
    public void reset() {
        // scale is not reset, so a later updatePhase still sees the last grow-in scale.
        startTime = 0;
        phaseOffset = RESET_PHASE_OFFSET;
        rotation = RESET_ANGLE;
    }

    /**
     * 计算旋转角度
     *
     * @param startTime 起始时间
     * @param now 当前时间
     * @return 旋转角度
     */
    public static float computeRotation(long startTime, long now) {
        // 0.03 degrees per ms, which is 30 degrees per second. The value grows without bound;
        // Matrix.setRotate accepts any angle.
        return (now - startTime) * Constants.IDLE_ROTATE_SPEED;
    }

    public static double clamp(double x) {
        // 限制输入值在[0,1]内
        return Double.min(Double.max(UNIT_START, x), UNIT_END);
    }

    private static final float SCALE_RANGE = Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE;

    /**
     * Clamps x to [0, 1], eases it with the slow-in curve, and maps the result onto the range from
     * IDLE_MIN_SCALE to IDLE_MAX_SCALE.
     */
    public final float interpolateScale(float x) {
        return Constants.IDLE_MIN_SCALE + SCALE_RANGE * slowInInterpolator.getInterpolation((float) clamp(x));
    }

    /**
     * The elapsed time modulo 2500 ms becomes a fraction p in [0, 1), so the sine argument πp + φ
     * repeats each period and |sin| keeps the scale between 0.8 and 1. Example with φ = 0: at 625
     * ms, p = 0.25, sin(π/4) ≈ 0.707, giving a scale of about 0.941.
     */
    public final float computeScale(long startTime, long now) {
        // s = a + k|sin(wt+φ)|
        return (float) (Constants.IDLE_MIN_SCALE
            + (Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE)
            * Math.abs(Math.sin(
                (clamp((now - startTime) % Constants.IDLE_PERIOD * 1.0f / Constants.IDLE_PERIOD) * Math.PI
                + phaseOffset))));
    }

    /**
     * Alpha follows one minus the Bezier curve over the first 150 ms after startTime. The input is
     * clamped, so after 150 ms alpha stays at its final value.
     */
    public final float computeFadeAlpha(long startTime, long now) {
        return 1.0f - bezierInterpolator.getInterpolation(
            (float) clamp((now - startTime) * 1.0f / Constants.IDLE_TO_LISTENING_DURATION_IDLE));
    }

    public final void drawBitmap(Canvas canvas, float scale, float alpha) {
        // Rotation and scale both pivot on the bitmap centre. setRotate replaces any previous
        // matrix contents, and postScale is applied after the rotation.
        matrix.setRotate(rotation, bitmap.getWidth() * Constants.HALF, bitmap.getHeight() * Constants.HALF);
        matrix.postScale(scale, scale,
            bitmap.getWidth() * Constants.HALF, bitmap.getHeight() * Constants.HALF);
        // Alpha from 0 to 1 becomes a paint alpha from 0 to 255, truncated: 0.5 gives 127.
        paint.setAlpha((int) (alpha * Constants.MAX_ALPHA));
        canvas.drawBitmap(bitmap, matrix, paint);
        matrix.reset();
    }

    /**
     * 画出唤醒态下的闪烁，同时添加旋转效果在倾听态
     *
     * @param canvas 画布
     * @param startTime 动画开始时间
     * @param now 当前时间
     */
    public void drawIdle(Canvas canvas, long startTime, long now) {
        float scale = computeScale(startTime, now);
        // Only the listening variant rotates. Otherwise the stored rotation is reused, which is 0
        // after reset.
        if (listening) {
            rotation = computeRotation(startTime, now);
        }
        drawBitmap(canvas, scale, (float) UNIT_END);
    }

    /**
     * 画出渐变退出，只退出alpha
     *
     * @param canvas 画布
     * @param startTime 动画开始时间
     * @param now 当前时间
     */
    public void drawFadeIn(Canvas canvas, long startTime, long now) {
        // The fade uses the caller's startTime, but the pulse uses this object's own startTime and
        // phaseOffset, so the bitmap keeps pulsing while it fades. Frames whose alpha has reached
        // 0 draw nothing.
        float alpha = computeFadeAlpha(startTime, now);
        if (alpha > 0.0f) {
            drawBitmap(canvas, computeScale(this.startTime, now), alpha);
        }
    }

    /**
     * 画出唤醒态的渐入与放大
     *
     * @param canvas 画布
     * @param startTime 动画开始时间
     * @param now 当前时间
     */
    public void drawIdleToListening(Canvas canvas, long startTime, long now) {
        // The bitmap appears after 250 ms when listening is set and after 150 ms otherwise. It
        // then grows and fades in over the rest of the 400 ms transition, which is 150 ms or 250
        // ms. Example without listening: at 275 ms, progress is (275 − 150) / 250 = 0.5.
        int idleStartTime = listening ? Constants.THINKING_TO_PRESENTER_DURATION_HONOR_IDLE_START
                                : Constants.THINKING_TO_PRESENTER_DURATION_IDLE_START;
        if (now < startTime + idleStartTime) {
            return;
        }
        // Records the wall-clock time of the first drawn frame as this object's pulse start, which
        // drawFadeIn uses later. reset() sets it back to 0 so the next transition records it
        // again.
        if (this.startTime <= 0) {
            this.startTime = System.currentTimeMillis();
        }
        float scale = interpolateScale((now - startTime - idleStartTime)
                                * 1.0f / (Constants.THINKING_TO_PRESENT_DURATION - idleStartTime));
        drawBitmap(canvas, scale,
                bezierInterpolator.getInterpolation((float) clamp((now - startTime - idleStartTime)
                    * 1.0f / (Constants.THINKING_TO_PRESENT_DURATION - idleStartTime))));
        // Kept so that updatePhase can start the next pulse from this scale.
        this.scale = scale;
    }
}
