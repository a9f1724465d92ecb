/*
 * Draws a rounded-rectangle border with a glowing spot that travels clockwise around its edge.
 * RunningLightHandler calls updatePosition about every 50 ms. Each call moves the spot's centre
 * (offsetX, offsetY) along one side per phase and invalidates the view. onDraw strokes the border
 * into an offscreen layer and then paints a radial-gradient circle centred on the spot with
 * SRC_ATOP, so the glow shows only where the border is. onMeasure rebuilds the gradient to fit the
 * measured width.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.widget.LinearLayout;

public class RunningLightLayout extends LinearLayout {
    
    public Path path;
    public int radius;
    /**
     * Shared with the handler: when this is false, onDraw draws only a transparent outline and the
     * handler stops posting steps.
     */
    public boolean animating;
    public float strokeWidth;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomRightRadius;
    public int bottomLeftRadius;
    public Paint paint;
    public int color;

    /**
     * Gradient colours: when null, no gradient is built in onMeasure and onDraw draws nothing
     * while animating.
     */
    public int[] colors;
    public RadialGradient gradient;
    public Handler animationHandler = new RunningLightHandler(this);
    // 动画 一圈一步走进的坐标
    public float offsetX;
    public float offsetY;
    // 动画阶段，一圈分为四步 0，1，2，3 依次为 右移，下移，左移，上移 四个阶段
    public int phase = 0;
    // 每一步移动的距离
    public float speed;

    /**
     * running light layout
     */
    protected RunningLightLayout() {
        super(null);
    }

    public static Handler getAnimationHandler(RunningLightLayout layout) {
        return layout.animationHandler;
    }

    public static boolean isAnimating(RunningLightLayout layout) {
        return layout.animating;
    }

    public static void stepAnimation(RunningLightLayout layout) {
        layout.updatePosition();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is inset by half the stroke width, so the stroke sits fully inside the view
        // bounds.
        float half = strokeWidth / 2f;
        if (!animating) {
            paint.setColor(Color.TRANSPARENT); // 透明
            path.reset();
            // Each corner gets an x and y radius pair, in the order top-left, top-right,
            // bottom-right, bottom-left.
            path.addRoundRect(half, half, getWidth() - half, getHeight() - half, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CCW);
            canvas.drawPath(path, paint);
            return;
        }
        if (gradient == null) {
            return;
        }
        // An offscreen layer limits the SRC_ATOP blend below to the border drawn in this layer,
        // not to whatever lies beneath the view.
        final int layer = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //先绘制 外边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        paint.setColor(color);
        path.reset();
        path.addRoundRect(half, half, getWidth() - half, getHeight() - half, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        // 重用变量，绘制目标光圈
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient);
        // 绘制目标光圈，按照路径画
        canvas.save();
        // The circle is drawn centred at (radius, radius), the same centre as the gradient.
        // Shifting by -radius + offset moves that centre onto (offsetX, offsetY).
        canvas.translate(- radius + offsetX, - radius + offsetY);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.restore();
        // The paint is reused on the next frame, so the blend mode is cleared before the layer is
        // merged back.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (colors != null) {
            // Example: a measured width of 100 gives a radius of 600 and a gradient centred at
            // (600, 600). That matches the coordinates onDraw uses for the circle.
            radius = getMeasuredWidth() * 6;
            gradient = new RadialGradient(radius, radius, radius, colors, null, Shader.TileMode.CLAMP);
        }
    }

    public final void updatePosition() {
        switch (phase) {
            case 0:
                offsetX += speed;
                if (offsetX >= getWidth()) {
                    offsetX = getWidth();
                    nextPhase();
                }
                break;
            case 1:
                offsetY += speed;
                // The down and up phases end at 95% and 5% of the height and then snap to the
                // edge. For a height of 200 the down phase ends once offsetY reaches 190, and
                // offsetY is then set to 200.
                if (offsetY >= getHeight() * 0.95f) {
                    offsetY = getHeight();
                    nextPhase();
                }
                break;
            case 2:
                // The spot is held on the bottom edge while it moves left, whatever value the down
                // phase left behind.
                offsetY = getHeight();
                offsetX -= speed;
                if (offsetX <= 0.0f) {
                    offsetX = 0.0f;
                    nextPhase();
                }
                break;
            case 3:
                offsetY -= speed;
                if (offsetY <= getHeight() * 0.050000012f) {
                    offsetY = 0.0f;
                    nextPhase();
                }
                break;
            default:
        }
        // Each step requests a redraw, so onDraw picks up the new offsets.
        invalidate();
    }

    public final void nextPhase() {
        phase = (phase + 1) % 4;
    }
}
