/*
 * Draws one rounded bar, a capsule of two half-circle caps joined by straight sides, cut out of a
 * shared bitmap. It moves the bar through idle-to-listening, listening rhythm,
 * listening-to-thinking, thinking pulse and to-present phases. Each phase computes a centre x,
 * radius, straight height and alpha, then passes them to drawBar. drawBar fills the capsule in an
 * offscreen layer and draws the matching bitmap region into it with SRC_IN. State carries across
 * phases: lastOffset feeds drawToThinking, and currentScale and currentAlpha feed drawToPresent.
 * Builder copies the geometry in and derives the pulse phase and end alpha.
 */
package com.huawei.voiceball.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.voiceball.util.CubicBezierInterpolator;

/**
 * 处理倾听态的类
 */
class ListeningBar {
    // 用于对动画结束时进行归一化
    private static final float UNIT_END = 1.0f;
    // 用于对动画开始时进行归一化
    private static final float UNIT_START = 0.0f;
    // 透明度最小的值
    private static final float MIN_ALPHA = 0.4f;

    public Paint paint;
    public Bitmap bitmap;
    public Path path;
    public RectF bounds;
    public Point origin;
    public Point centerPoint;
    public float startRadius;
    public int barDiameter;
    public Point endPoint;
    public float maxHeight;
    public float waveAmplitude;
    public Point anchorPoint;
    public float endAlpha;
    public float currentAlpha;
    /**
     * Phase in radians added to the thinking-pulse sine. The Builder sets it.
     */
    public double phaseOffset;

    public float highScale;
    public float lowScale;
    public float endRadius;
    public float currentScale;
    public float targetWidth;
    /**
     * Index into IDLE_TO_LISTENING_DELAYS and LISTENING_STEP_DELAYS, so it must be 0 to 4.
     */
    public int index;
    /**
     * Height of the straight section drawn in the last listening frame. drawToThinking shrinks it
     * to 0.
     */
    public float lastOffset;
    public CubicBezierInterpolator interpolator = new CubicBezierInterpolator(Constants.CUBIC_BEZIER_START_X, 0.0f,
                                                    Constants.CUBIC_BEZIER_END_X, 1.0f);
    // 节奏动画的当前角度，初始为0.0
    public float rhythmAngle = 0.0f;

    /**
     * 构造函数，初始化相关内容
     *
     * @param index 索引
     */
    public ListeningBar(int index) {
        this.paint = new Paint();
        this.path = new Path();
        this.bounds = new RectF();
        this.index = index;
    }

    /**
     * 绘制进入呈现态的过渡
     *
     * @param canvas 画布
     * @param startTime 开始时间
     * @param now 当前时间
     */
    public void drawToPresent(Canvas canvas, long startTime, long now) {
        // Over 300 ms, moves the bar from anchorPoint.x to origin.x, blends the radius from the
        // last pulse scale to targetWidth, and fades from the last pulse alpha to 0. Height stays
        // 0, so the bar is drawn as a circle.
        double u = interpolator.getInterpolation((float) clampProgress((now - startTime)
            * UNIT_END / Constants.IDLE_TO_LISTENING_1_DURATION));
        drawBar(canvas, (int) lerp(u, anchorPoint.x, origin.x),
            lerp(u, currentScale, targetWidth), UNIT_START, lerp(u, currentAlpha, UNIT_START));
    }

    // 线性插值
    public final float lerp(double lerp, float v0, float v1) {
        double dis = lerp * (v1 - v0);
        return (float) (v0 + dis);
    }

    // 用于计算振幅的变化
    public final float updateRhythm(float minH, float maxH) {
        // Returns a height that swings between minH and maxH. The shared angle minus this bar's
        // offset is doubled and passed to sine, and (sin + 1) / 2 scales the range. Each call adds
        // 11.25 degrees, so the value depends on frames drawn, not on time. Example for index 1 on
        // the first call: angle −45, sin(−90°) = −1, so the result is minH.
        float angleCur = rhythmAngle;
        float angle = angleCur - Constants.LISTENING_STEP_DELAYS[index];
        rhythmAngle += Constants.LISTENING_STEP;
        double sat = Math.sin(Math.toRadians(angle * Constants.DOUBLE));
        double range = maxH - minH;
        double drift = range * (sat + UNIT_END) * Constants.HALF;
        return (float) (minH + drift);
    }

    /**
     * 重置节奏角度
     */
    public void resetRhythm() {
        // Restarts the counter so the next listening pass begins with the same bar pattern.
        rhythmAngle = UNIT_START;
    }

    // 由高和半径决定路径
    public final void drawBar(Canvas canvas, int x, float barRadius, float height, float alpha) {
        // Builds a vertical capsule centred at (x, endPoint.y), with a cap of radius barRadius
        // above and below a straight section of length height. Example with x 50, radius 4, height
        // 10 and endPoint.y 100: the top cap spans y 91 to 99, the bottom cap 101 to 109, and
        // bounds are 46 to 54 by 91 to 109 before growing.
        path.reset();
        float leftX = x - barRadius;
        float halfH = height * Constants.HALF;
        float topY = endPoint.y - (halfH + barRadius);
        float diameter = barRadius * Constants.DOUBLE;
        float rightX = leftX + diameter;

        // 顶部
        path.addArc(leftX, topY, rightX, topY + diameter,
            Constants.TOP_ARC_START_ANGLE, Constants.ARC_SWEEP_ANGLE);
        // 右侧
        if (height > UNIT_START) {
            // Straight right side down to the bottom cap. It is skipped at height 0, where the two
            // caps already form a circle.
            path.lineTo(rightX, endPoint.y + halfH);
        }
        float bottomY = halfH + barRadius + endPoint.y;
        // 底部
        path.arcTo(leftX, bottomY - diameter, rightX, bottomY,
            Constants.BOTTOM_ARC_START_ANGLE, Constants.ARC_SWEEP_ANGLE, true);
        // 左侧
        if (height > UNIT_START) {
            path.lineTo(leftX, endPoint.y - halfH);
        }

        // The layer bounds are the capsule's box grown by 1 px on every side, since a negative
        // inset expands it. This keeps antialiased edges inside the layer.
        bounds.set(leftX, topY, rightX, bottomY);
        // 边界向外扩展1像素
        bounds.inset(Constants.CLIP_RECT_INSET, Constants.CLIP_RECT_INSET);

        paint.reset();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(UNIT_START);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.BLACK);

        // The capsule is filled opaque black in its own layer. Switching to SRC_IN then lets the
        // bitmap show only where that shape has coverage, and restoreToCount composites the result
        // back.
        final int count = canvas.saveLayer(bounds, paint);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        drawMaskedBitmap(canvas, alpha);

        canvas.restoreToCount(count);
    }

    /**
     * Takes a source rectangle the size of bounds plus 1 px, centred on centerPoint and clipped to
     * the bitmap edges, and stretches it into bounds. The sampled region depends on centerPoint
     * and the bar size, not on x.
     */
    public final void drawMaskedBitmap(Canvas canvas, float alpha) {
        Rect src = new Rect();
        src.left = Integer.max(0, (int) (centerPoint.x - bounds.width() * Constants.HALF - 1));
        src.top = Integer.max(0, (int) (centerPoint.y - bounds.height() * Constants.HALF - 1));
        src.right = Integer.min((int) (centerPoint.x + bounds.width() * Constants.HALF + 1), bitmap.getWidth());
        src.bottom = Integer.min((int) (centerPoint.y + bounds.height() * Constants.HALF + 1), bitmap.getHeight());
        paint.setAlpha((int) (alpha * Constants.MAX_ALPHA));
        canvas.drawBitmap(bitmap, src, bounds, paint);
    }

    /**
     * 从待机态进入倾听态
     *
     * @param canvas 画布
     * @param startTime 开始时间
     * @param now 当前时间
     */
    public void drawIdleToListening(Canvas canvas, long startTime, long now) {
        // After its delay, 100 ms for index 0 down to 0 for index 4, the bar spends 300 ms sliding
        // from origin.x to endPoint.x. Over that time its radius blends from startRadius to half
        // of barDiameter, and it fades in with the same eased fraction. Height stays 0 until 200
        // ms past the delay.
        int delay = Constants.IDLE_TO_LISTENING_DELAYS[index];
        if (now < startTime + delay) {
            return;
        }
        float fraction = interpolator.getInterpolation((float) clampProgress((now - startTime - delay)
                                                                                * UNIT_END
                                                                                / Constants.IDLE_TO_LISTENING_1_DURATION));
        double u = fraction;
        float endRadius = barDiameter * (Constants.HALF);
        float height = UNIT_START;
        if (now >= startTime + delay + Constants.IDLE_TO_LISTENING_2_START) {
            // The height's progress spans 300 ms minus this bar's delay. With delay 0, at 350 ms
            // after start it is (350 − 200) / 300 = 0.5.
            height = lerp(interpolator.getInterpolation(
                                (now - startTime
                                    - Constants.IDLE_TO_LISTENING_2_START - delay)
                                    * UNIT_END
                                    / (Constants.IDLE_TO_LISTENING_1_DURATION
                                    - delay)),
                UNIT_START, maxHeight);
        }

        drawBar(canvas, (int) lerp(u, origin.x, endPoint.x), lerp(u, startRadius, endRadius),
            height, fraction);
    }

    /**
     * 倾听态的内容画法
     *
     * @param canvas 画布
     * @param current 当前节奏系数
     */
    public void drawListeningRhythm(Canvas canvas, float current) {
        // waveAmplitude times current gives one end of the rhythm range and maxHeight the other,
        // so a current of 0 swings the height between 0 and maxHeight. The drawn height is saved
        // in lastOffset for drawToThinking.
        float waveOffset = waveAmplitude * current;
        float wave = updateRhythm(maxHeight, waveOffset);

        drawBar(canvas, endPoint.x, barDiameter * Constants.HALF, wave, UNIT_END);
        lastOffset = wave;
    }

    public static double clampProgress(double x) {
        return Double.min(Double.max(UNIT_START, x), UNIT_END);
    }

    /**
     * 倾听态变为思考态
     *
     * @param canvas 画布
     * @param u 进度
     */
    public void drawToThinking(Canvas canvas, double u) {
        // u is the caller's progress from 0 to 1, eased here. It moves the bar from endPoint.x to
        // anchorPoint.x and shrinks the straight section from lastOffset to 0. It also changes the
        // radius to endRadius and the alpha from 1 to endAlpha, which equals the pulse alpha at
        // frequency 0.
        double unit = interpolator.getInterpolation((float) u);
        float alpha = lerp(unit, UNIT_END, endAlpha);
        int centerX = (int) (lerp(unit, endPoint.x, anchorPoint.x));
        float radius = lerp(unit, barDiameter * Constants.HALF, endRadius);

        drawBar(canvas, centerX, radius, lerp(unit, lastOffset, 0), alpha);
    }

    /**
     * 画出思考态的脉动
     *
     * @param canvas 画布
     * @param frequency 当前进度
     */
    public void drawThinkingPulse(Canvas canvas, double frequency) {
        // |sin| repeats every 1.0 of frequency. The radius swings between lowScale and highScale
        // and alpha between 0.4 and 1, drawn as a circle at anchorPoint.x. Example: with
        // phaseOffset 0 and frequency 0.5, sine is 1, giving radius highScale and alpha 1.
        double sine = Math.abs(Math.sin(frequency * Math.PI + phaseOffset));
        float scale = lerp(sine, lowScale, highScale);
        float alpha = lerp(sine, MIN_ALPHA, UNIT_END);

        drawBar(canvas, anchorPoint.x, scale, 0.0f, alpha);

        // Saved so drawToPresent starts from the last pulse frame.
        currentScale = scale;
        currentAlpha = alpha;
    }

    /**
     * ListeningBar的Build类
     */
    public static class Builder {
        /**
         * Becomes the bar's highScale.
         */
        public float haloPoint;
        /**
         * Becomes the bar's lowScale.
         */
        public float endScale;
        public Point origin;
        public float startRadius;
        public int barDiameter;
        public Point endPoint;
        public float maxHeight;
        public float waveAmplitude;
        public Point anchorPoint;
        public float endAlpha;
        public float targetWidth;
        public int index;
        public Bitmap bitmap;
        public Point centerPoint;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setEndPoint(Point endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder setHeights(float maxHeight, float waveAmplitude) {
            this.maxHeight = maxHeight;
            this.waveAmplitude = waveAmplitude;
            return this;
        }

        public Builder setOrigin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public Builder setBarDiameter(int barDiameter) {
            this.barDiameter = barDiameter;
            return this;
        }

        public Builder setAnchorPoint(Point anchorPoint) {
            this.anchorPoint = anchorPoint;
            return this;
        }

        public Builder setEndAlpha(float endAlpha) {
            this.endAlpha = endAlpha;
            return this;
        }

        public Builder setScaleRange(float endScale, float haloPoint) {
            this.endScale = endScale;
            this.haloPoint = haloPoint;
            return this;
        }

        public Builder setTargetWidth(float targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCenterPoint(Point centerPoint) {
            this.centerPoint = centerPoint;
            return this;
        }

        public ListeningBar build() {
            ListeningBar listeningBar = new ListeningBar(index);
            listeningBar.origin = origin;
            listeningBar.startRadius = startRadius;
            listeningBar.barDiameter = barDiameter;
            listeningBar.endPoint = endPoint;
            listeningBar.maxHeight = maxHeight;
            listeningBar.waveAmplitude = waveAmplitude;
            listeningBar.anchorPoint = anchorPoint;

            // The first value of setScaleRange is the low end of the pulse radius and the second
            // is the high end.
            listeningBar.lowScale = endScale;
            listeningBar.highScale = haloPoint;
            // endRadius and the initial currentScale both take the value passed to setEndAlpha,
            // before endAlpha itself is recomputed below.
            listeningBar.endRadius = endAlpha;
            listeningBar.currentScale = endAlpha;

            // Equal ends would divide by zero, so the phase falls back to asin(0) = 0. Otherwise
            // it picks the phase that places the given value within the low-to-high range, clamped
            // to 0..1 first. Example: low 2, high 6, value 4 gives asin(0.5) ≈ 0.524.
            if (haloPoint == endScale) {
                listeningBar.phaseOffset = Math.asin(clampProgress(0.0f));
            } else {
                listeningBar.phaseOffset = Math.asin(clampProgress((endAlpha - endScale) / (haloPoint - endScale)));
            }
            // 根据初始相位计算进入思考态时的目标透明度
            listeningBar.endAlpha = (float) (MIN_ALPHA + (UNIT_END - MIN_ALPHA)
                                    * Math.abs(Math.sin(listeningBar.phaseOffset)));
            // Stays at 1 until the first drawThinkingPulse frame replaces it.
            listeningBar.currentAlpha = UNIT_END;

            listeningBar.targetWidth = targetWidth;
            listeningBar.bitmap = bitmap;
            listeningBar.centerPoint = centerPoint;
            return listeningBar;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
