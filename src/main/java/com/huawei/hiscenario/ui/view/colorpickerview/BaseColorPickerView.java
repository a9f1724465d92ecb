/*
 * Draws a circular hue-saturation wheel with a round selector and turns touches into a color. Hue
 * follows the angle around the center and saturation the distance from it, with brightness fixed
 * at full; getColorAtPoint and getPointForColor map between the two. onLayout sets the radii,
 * center and selector position, and onDraw paints the wheel once into a cached bitmap, then draws
 * the selector on top. onTouchEvent moves the selector, clamped to the rim, and on release reports
 * the RGB of the point to one listener; setSuckColor places the selector for a given color.
 */
package com.huawei.hiscenario.ui.view.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

public class BaseColorPickerView extends View {

    private static final int TOP_GRADIENT_COLOR = R.color.hiscenario_gradient_color_high;
    private static final int BOTTOM_GRADIENT_COLOR = R.color.hiscenario_gradient_color_low;
    private static final int STROKE_WITH = 2;
    private static final int HSV_0 = 0;
    private static final int HSV_60 = 60;
    private static final int HSV_120 = 120;
    private static final int HSV_180 = 180;
    private static final int HSV_240 = 240;
    private static final int HSV_300 = 300;

    public float wheelRadius;

    public float selectorRadius;

    /**
     * Two resource colors blended radially from the center to the rim, drawn over the hue sweep.
     */
    public int[] gradientColors;

    public int selectedColor = Color.WHITE;

    public Paint wheelPaint;

    public Paint selectorPaint;

    public final PointF center = new PointF();

    public PointF selectorPosition;

    public Paint bitmapPaint;

    public Bitmap wheelBitmap;

    public ColorChangedListener colorChangedListener;

    /**
     * Time of the last release; touches within 200ms of it are swallowed.
     */
    public long lastClickTime;

    public BaseColorPickerView(Context context) {
        this(context, null);
    }

    public BaseColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gradientColors = new int[]{ContextCompat.getColor(getContext(), TOP_GRADIENT_COLOR),
            ContextCompat.getColor(getContext(), BOTTOM_GRADIENT_COLOR)};

        selectorPaint = new Paint();
        selectorPaint.setColor(Color.WHITE);
        selectorPaint.setAntiAlias(true);
        selectorPaint.setStrokeWidth(STROKE_WITH);
        selectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setStrokeWidth(STROKE_WITH);
        wheelPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bitmapPaint = new Paint();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == canvas) {
            return;
        }

        // The wheel is drawn once and reused; onDetachedFromWindow frees it, so a later draw
        // rebuilds it at the current size.
        if (wheelBitmap == null) {
            // 创建底部图形
            wheelBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas lcanvas = new Canvas(wheelBitmap);

            RadialGradient gradient = new RadialGradient(center.x, center.y, wheelRadius, gradientColors, null,
                Shader.TileMode.CLAMP);
            // Hue stops run 0, 300, 240 and so on back to 0, so the sweep's clockwise screen angle
            // equals 360 minus the hue, the same mapping that getPointForColor and getColorAtPoint
            // use.
            SweepGradient sweep = new SweepGradient(center.x, center.y,
                new int[]{hsvToColor(HSV_0, 1), hsvToColor(HSV_300, 1), hsvToColor(HSV_240, 1), hsvToColor(HSV_180, 1),
                hsvToColor(HSV_120, 1), hsvToColor(HSV_60, 1), hsvToColor(HSV_0, 1),}, null);
            // The radial gradient is composited over the hue sweep, so its colors' alpha decides
            // how much hue shows at each radius.
            ComposeShader compose = new ComposeShader(sweep, gradient, PorterDuff.Mode.SRC_OVER);
            wheelPaint.setShader(compose);
            lcanvas.drawCircle(center.x, center.y, wheelRadius, wheelPaint);
        }

        canvas.drawBitmap(wheelBitmap, 0, 0, bitmapPaint);

        // A white disc is drawn first, then a disc of the picked color at 90% of its radius, which
        // leaves a white ring around the selector.
        selectorPaint.setColor(Color.WHITE);
        canvas.drawCircle(selectorPosition.x, selectorPosition.y, selectorRadius, selectorPaint);

        selectorPaint.setColor(selectedColor);
        canvas.drawCircle(selectorPosition.x, selectorPosition.y, selectorRadius * 0.9f, selectorPaint);
    }

    /**
     * 根据色相和饱和度获取对应颜色，亮度固定为1
     *
     * @param hue        色相
     * @param saturation 饱和度
     * @return 返回对应颜色
     */
    public final int hsvToColor(float hue, float saturation) {
        float[] hsv = new float[3];
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = 1.0f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == event) {
            return false;
        }
        // View的点击时间处理
        long thisTme = System.currentTimeMillis();
        long clickTimeInterval = 200;
        // Any event within 200ms after a release is consumed without moving the selector or
        // notifying the listener.
        if (thisTme - lastClickTime < clickTimeInterval) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = x - center.x;
                float dy = y - center.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // A touch outside the rim is pulled back onto the circle along the same ray.
                // Example: wheel radius 100 and a touch at dx=200, dy=0 give distance 200, so x
                // becomes center.x + 100.
                if (distance > wheelRadius && distance != 0) {
                    x = center.x + (x - center.x) * wheelRadius / distance;
                    y = center.y + (y - center.y) * wheelRadius / distance;
                }
                selectorPosition.x = x;
                selectorPosition.y = y;
                // The color comes from the geometry, not from the bitmap pixels.
                selectedColor = getColorAtPoint(selectorPosition);
                selectorPaint.setColor(selectedColor);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                lastClickTime = thisTme;
                // The listener is notified only on release, with the color at the final selector
                // position, and not during drags.
                int pickedColor = getColorAtPoint(selectorPosition);
                int r = Color.red(pickedColor);
                int g = Color.green(pickedColor);
                int b = Color.blue(pickedColor);
                if (this.colorChangedListener != null) {
                    this.colorChangedListener.onColorChanged(r, g, b);
                }
                break;
            default:
                break;
        }

        return true;
    }

    public final int getColorAtPoint(PointF pickerCenterPoint) {
        float[] pointColor = new float[3];

        // 获取半径
        double a = Math.pow(pickerCenterPoint.x - center.x, 2);
        double b = Math.pow(pickerCenterPoint.y - center.y, 2);
        // 半径
        float radius = (float) Math.sqrt(a + b);
        // Saturation is distance over wheel radius, capped at 1 outside the wheel: 60 on a 120
        // wheel gives 0.5. A zero wheel radius leaves saturation at 0.
        if (radius > wheelRadius) {
            pointColor[1] = 1.0f;
        } else {
            pointColor[1] = (wheelRadius != 0f) ? radius / wheelRadius : pointColor[1];
        }

        // 偏移
        float shiftRad = 90f;

        // 获取色相
        float angle = (float) ((float) Math.atan2(pickerCenterPoint.x - center.x, pickerCenterPoint.y - center.y)
            * (180 / Math.PI) - shiftRad);
        // atan2 with x first measures from the downward axis; subtracting 90 and wrapping makes a
        // point right of center hue 0 (red) and a point below it hue 270.
        pointColor[0] = (angle < 0) ? angle + 360f : angle;
        pointColor[2] = 1.0f;
        return Color.HSVToColor(pointColor);
    }

    /**
     * Convert color to point
     *
     * @param note RGB.
     * @return Point
     */

    public final PointF getPointForColor(int note) {
        float[] hsv = new float[3];
        // Only hue and saturation place the point; brightness is ignored.
        Color.colorToHSV(note, hsv);

        final float degree360 = 360f; // 环角度
        // A full turn in radians, used to convert the degree angle below.
        final double degree180 = 2 * Math.PI; // 弧度

        // 色相
        float angle = degree360 - hsv[0];

        // Reversing the hue puts a color at the screen angle where onDraw's sweep paints it: hue
        // 90 gives 270 degrees, which with y pointing down is straight up.
        float hueAngle = (float) (angle / degree360 * degree180);

        // 半径
        float vectorRadius = hsv[1] * wheelRadius;
        float vectorX = (float) (vectorRadius * Math.cos(hueAngle));
        float vectorY = (float) (vectorRadius * Math.sin(hueAngle));

        // Uses the view's middle instead of center, because onLayout calls this before it updates
        // center.
        float x = getWidth() / 2f + vectorX;
        float y = getHeight() / 2f + vectorY;

        return new PointF(x, y);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radii are fixed in dp, not derived from the view size; wheelRadius must be set
        // before getPointForColor, which scales saturation by it.
        wheelRadius = SizeUtils.dp2px(120f);
        selectorRadius = SizeUtils.dp2px(18f);
        // The selector is re-placed from selectedColor on each layout pass.
        selectorPosition = getPointForColor(selectedColor);
        center.x = getWidth() / 2f;
        center.y = getHeight() / 2f;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wheelBitmap != null) {
            // The recycled bitmap is dropped so the next onDraw builds a new one.
            wheelBitmap.recycle();
            wheelBitmap = null;
        }
    }

    /**
     * 外界调用获取底部吸取颜色
     *
     * @return 获取底部吸取颜色
     */
    public int getSuckColor() {
        return selectedColor;
    }

    /**
     * 外界设置底部吸取颜色
     *
     * @param argb 颜色值
     */
    public void setSuckColor(int argb) {
        selectedColor = argb;
        // The selector moves to where the wheel shows this hue and saturation, while onDraw's
        // inner disc still uses the exact argb.
        selectorPosition = getPointForColor(selectedColor);
        invalidate();
    }

    /**
     * 设置颜色changed 监听器
     *
     * @param listener 颜色changed 监听器
     */
    public void setOnColorChangedListener(ColorChangedListener listener) {
        colorChangedListener = listener;
    }

    /**
     * 颜色changed 监听接口
     */
    public interface ColorChangedListener {
        /**
         * Receives 0-255 channel values; alpha is not passed.
         */
        void onColorChanged(int red, int green, int blue);
    }

}
