/*
 * A DrawableWrapper that paints a blurred shadow under a rounded rectangle or a circle, filled
 * with one colour or a horizontal gradient. The constructor sets up a shadow-only paint from
 * ShadowPaintInfo. setBounds shrinks and shifts the drawing rectangle so the blur and offset stay
 * inside the bounds. draw paints the shadow shape, then the fill shape at the same geometry.
 * Builder gathers defaults and settings, creates the drawable and, when given a view, installs it
 * as that view's background on a software layer.
 */
package com.huawei.vassistant.caption.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 自定义shadow
 */
public class ShadowDrawable extends DrawableWrapper {
    // 1为矩形，其他为圆形
    private static final int SHAPE_RECTANGLE = 1;
    /**
     * Draws only the shadow. Its colour is transparent, so only the shadow layer set in the
     * constructor shows.
     */
    public Paint shadowPaint;
    public Paint fillPaint;
    /**
     * SHAPE_RECTANGLE draws a rounded rectangle; any other value draws a circle.
     */
    public int shape;
    /**
     * One entry gives a solid fill and two or more give a left-to-right gradient; null leaves
     * fillPaint at its default colour.
     */
    public int[] colors;
    // 圆角大小
    public int cornerRadius;
    // shadow 与宿主的距离
    public int shadowDx;
    public int shadowDy;
    // 模糊程度
    public int shadowBlur;
    /**
     * Stays null until setBounds runs, and draw dereferences it, so draw must come after bounds
     * are set.
     */
    public RectF shadowBounds;

    /**
     * The wrapped drawable may be null, as Builder passes. A null shadowPaintInfo leaves blur and
     * offsets at 0 and sets no shadow layer.
     */
    public ShadowDrawable(int shape, int[] colors, int cornerRadius,
        Drawable drawable, ShadowPaintInfo shadowPaintInfo) {
        super(drawable);
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        if (shadowPaintInfo != null) {
            // shadow 模糊程度
            shadowBlur = shadowPaintInfo.getBlurRadius();
            // shadow x 方向上的偏移量
            shadowDx = shadowPaintInfo.getDx();
            // shadow y 方向上的偏移量
            shadowDy = shadowPaintInfo.getDy();
            // The blur and offsets stored just above are also what setBounds uses to inset the
            // drawing rectangle.
            shadowPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowPaintInfo.getColor());
        }

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (colors != null) {
            // An empty array falls into the gradient branch, where LinearGradient needs at least
            // two colours.
            if (colors.length == 1) { // 设置纯色
                fillPaint.setColor(colors[0]);
            } else { // 设置渐变色
                // Both endpoints share one y value, so the gradient varies only horizontally
                // across shadowBounds. A new shader is created on every draw.
                fillPaint.setShader(new LinearGradient(shadowBounds.left, shadowBounds.height() / 2,
                    shadowBounds.right, shadowBounds.height() / 2,
                    colors, null, Shader.TileMode.CLAMP));
            }
        }
        // The shadow is drawn first so the fill covers the shape and only the blurred edge stays
        // visible.
        if (shape == SHAPE_RECTANGLE) {
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            // The circle is centred in shadowBounds with its diameter equal to the shorter side;
            // for example, 100×60 bounds give a radius of 30.
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(),
                Math.min(shadowBounds.width(), shadowBounds.height()) / 2, shadowPaint);
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(),
                Math.min(shadowBounds.width(), shadowBounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter below change only shadowPaint, so the fill is unaffected.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets each side by the blur and shifts against the offset so the offset, blurred shadow
        // ends at the bounds. For example, bounds 0,0,200,100 with blur 18 and dy 6 give
        // 18,12,182,76. The shadow's bottom then reaches 76 + 6 + 18 = 100 and its top 12 + 6 − 18
        // = 0.
        shadowBounds = new RectF(left + shadowBlur - shadowDx, top + shadowBlur - shadowDy,
            right - shadowBlur - shadowDx, bottom - shadowBlur - shadowDy);
    }

    /**
     * ShadowDrawable构造类
     */
    public static class Builder {
        /**
         * Starts with a rectangle, radius 12, translucent black shadow, blur 18, no offset and a
         * transparent fill. Radius, blur and offsets are raw canvas pixels with no density
         * scaling.
         */
        public int shape;

        public int cornerRadius;

        public int shadowColor;

        public int shadowBlur;

        public int shadowDx = 0;

        public int shadowDy = 0;

        /**
         * This single-element array is passed straight to the drawable, which keeps the reference.
         * A later setFillColor therefore also recolours an already built drawable, and Builder
         * always yields a solid fill.
         */
        public int[] colors = new int[]{Color.TRANSPARENT};

        public View view;

        public Builder(View view) {
            this.view = view;
            shape = SHAPE_RECTANGLE;
            cornerRadius = 12;
            shadowColor = Color.parseColor("#4d000000");
            shadowBlur = 18;
            shadowDx = 0;
            shadowDy = 0;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setFillColor(int color) {
            colors[0] = color;
            return this;
        }

        public Builder setShadowColor(int color) {
            this.shadowColor = color;
            return this;
        }

        public Builder setShadowBlur(int shadowBlur) {
            this.shadowBlur = shadowBlur;
            return this;
        }

        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        /**
         * build method
         */
        public ShadowDrawable build() {
            // The drawable wraps nothing. If a view is set, the view is first moved to a software
            // layer, where Paint shadow layers render on shapes, and then gets the drawable as
            // background. The drawable is returned in both cases.
            ShadowPaintInfo shadowPaintInfo = new ShadowPaintInfo(shadowBlur, shadowColor, shadowDx, shadowDy);
            ShadowDrawable shadowDrawable = new ShadowDrawable(shape, colors, cornerRadius,
                null, shadowPaintInfo);
            if (view != null) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                ViewCompat.setBackground(view, shadowDrawable);
            }
            return shadowDrawable;
        }
    }

    /**
     * ShadowInfo
     */
    public static class ShadowPaintInfo {
        /**
         * Holds values that ShadowDrawable reads once, in its constructor; changing them
         * afterwards has no effect on a built drawable.
         */
        public int blurRadius;
        public int color;
        public int dx;
        public int dy;

        public ShadowPaintInfo(int blurRadius, int color, int dx, int dy) {
            this.blurRadius = blurRadius;
            this.color = color;
            this.dx = dx;
            this.dy = dy;
        }

        public int getDx() {
            return dx;
        }

        public int getDy() {
            return dy;
        }

        public int getColor() {
            return color;
        }

        public int getBlurRadius() {
            return blurRadius;
        }
    }
}
