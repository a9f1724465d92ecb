/*
 * Draws a gradient ring with a white centre disk and a movable thumb, and maps the thumb's angle
 * to a colour temperature. The right edge of the ring stands for minTemperature and the left edge
 * for maxTemperature. The upper and lower half-circles each cover the full range, and the mirrored
 * flag remembers which half was last touched so positionForTemperature places values on that same
 * half. Down and move events update the thumb and notify the show listener, while an up event
 * reports to the changed listener. Layout sets the sizes, the shader and, when flagged, the
 * initial thumb position, and drawing reuses a cached bitmap of the ring.
 */
package com.huawei.hiscenario.ui.view.colortemperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 颜色温度选择器
 */
public class ColorTemperatureViewPlus extends View {
    public static final Logger LOG = LoggerFactory.getLogger(ColorTemperatureViewPlus.class);

    /**
     * Value under the thumb; it changes on every down or move event, not only on release.
     */
    public int currentTemperature = 6500;
    public float ringRadius;
    public float thumbRadius;
    /**
     * The thumb is placed on the first layout, and on the first after a range change, because its
     * position depends on the view size, ringRadius and the range.
     */
    public boolean needsInitialPosition = true;
    /**
     * Set by temperatureAt: true when the touched point lies in the lower half.
     * positionForTemperature reads it, so a value set in code lands on the half that was last
     * touched.
     */
    public boolean mirrored = false;

    public PointF center;
    public PointF thumbPosition;

    public int minTemperature = 2000;

    public int maxTemperature = 6500;

    public int[] gradientColors;
    /**
     * Time of the last up event; touches within 500 ms of it are swallowed in onTouchEvent.
     */
    public long lastTouchTime;

    public Paint ringPaint;
    public Paint thumbPaint;
    public Paint centerPaint;
    public Paint bitmapPaint;
    public Bitmap cachedBitmap;

    public TemperatureChangedListener changedListener;
    public TemperatureShowListener showListener;

    public ColorTemperatureViewPlus(Context context) {
        this(context, null);
    }

    public ColorTemperatureViewPlus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTemperatureViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        center = new PointF();
        gradientColors = new int[] {
            ContextCompat.getColor(getContext(), R.color.hiscenario_temperature_color_low),
            ContextCompat.getColor(getContext(), R.color.hiscenario_temperature_color_high),
            ContextCompat.getColor(getContext(), R.color.hiscenario_temperature_color_low)
        };

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(2);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(2);
        ringPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(2);
        centerPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int size = Math.min(getWidth(), getHeight());
        // The ring radius is a fixed 120 dp whatever the view size, while the thumb scales with
        // the smaller side; for example, a 360 px side gives a 30 px thumb.
        ringRadius = SizeUtils.dp2px(120.0f);
        thumbRadius = size / 12.0f;

        // Only the first layout, and the first after a range change, positions the thumb. Otherwise
        // it moves only through touch or setTemperature.
        if (needsInitialPosition) {
            // ringRadius is only known from this point, so the thumb is placed here. thumbPosition
            // is first assigned here or in setTemperature, and both onDraw and onTouchEvent read
            // it.
            thumbPosition = positionForTemperature(currentTemperature);
            needsInitialPosition = false;
            if (showListener != null) {
                showListener.onTemperatureShow(currentTemperature);
            }
        }

        center.x = getWidth() / 2.0f;
        center.y = getHeight() / 2.0f;
        // With null positions the three colours are spread evenly: the min colour at 0° (right),
        // the max colour at 180° (left) and the min colour again at 360°, which matches
        // temperatureAt. The shader is rebuilt on each layout but only appears on screen when the
        // cached bitmap is next rendered.
        SweepGradient sweepGradient = new SweepGradient(center.x, center.y, gradientColors, null);
        ringPaint.setShader(sweepGradient);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        // The ring and white centre disk are rendered once into an offscreen bitmap. That bitmap
        // is reused on every draw until the view is detached or its range changes.
        if (cachedBitmap == null) {
            // The bitmap takes the view size it has at the time of the first draw after the cache
            // was cleared.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap);
            centerPaint.setColor(getResources().getColor(R.color.hiscenario_white));
            canvas2.drawCircle(center.x, center.y, ringRadius, ringPaint);
            canvas2.drawCircle(center.x, center.y, ringRadius * 0.5f, centerPaint);
            cachedBitmap = bitmap;
        }

        canvas.drawBitmap(cachedBitmap, 0.0f, 0.0f, bitmapPaint);
        // The thumb is a white disk under a 90% disk in the current colour, which leaves a white
        // rim one tenth of thumbRadius wide.
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius, thumbPaint);
        thumbPaint.setColor(colorForTemperature(currentTemperature));
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius * 0.9f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Events within 500 ms of the last release are consumed and ignored, so the value just
        // reported cannot be moved straight away.
        if (currentTime - lastTouchTime < 500) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
        if (action == 0 || action == 2) {
            float dx = x - center.x;
            float dy = y - center.y;
            float length = (float) Math.sqrt((dx * dx) + (dy * dy));
            // Projects the touch onto a circle of 0.75 × ringRadius along the line from the
            // centre, so the thumb stays on its track wherever the finger is. With a radius of 120
            // px and a touch 200 px right of centre, the thumb goes 90 px right of centre.
            float newX = center.x + ((dx / length) * (ringRadius * 0.75f));
            float newY = center.y + ((dy / length) * (ringRadius * 0.75f));
            thumbPosition.x = newX;
            thumbPosition.y = newY;
            // temperatureAt also updates mirrored to the half that was touched.
            currentTemperature = temperatureAt(thumbPosition);
            thumbPaint.setColor(colorForTemperature(currentTemperature));
            if (showListener != null) {
                showListener.onTemperatureShow(currentTemperature);
            }
            invalidate();
            return true;
        } else if (action == 1) {
            lastTouchTime = currentTime;
            // Reads the value from the final thumb position and sends it only to the changed
            // listener. All other actions are consumed without reporting anything.
            int tempAt = temperatureAt(thumbPosition);
            LOG.debug("Current color temperature is:{}", tempAt);
            if (changedListener != null) {
                changedListener.onTemperatureChanged(tempAt);
            }
            return true;
        } else {
            return true;
        }
    }

    public void setOnTemperatureChangedListener(TemperatureChangedListener listener) {
        this.changedListener = listener;
    }

    /**
     * Keeps the hue and value of gradientColors[0] and sets the saturation to (6500 − t) / 4500.
     * So 6500 K gives 0 (white), 4250 K gives 0.5 and 2000 K gives 1.
     */
    public final int colorForTemperature(int temperature) {
        float[] hsv = new float[3];
        Color.colorToHSV(gradientColors[0], hsv);
        if (1 < hsv.length) {
            hsv[1] = (6500 - temperature) / 4500.0f;
        }
        return Color.HSVToColor(hsv);
    }

    public final int temperatureAt(PointF pointF) {
        // atan2 receives x before y, which gives the angle from the downward axis. Subtracting 90°
        // turns it into the angle from the right-hand axis, turning through the top. A point right
        // of centre yields 0°, above 90°, left 180° and below 270°.
        float angle = (float) ((((float) Math.atan2(pointF.x - center.x, pointF.y - center.y))
            * 57.29577951308232d) - 90.0d);
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        // Lower-half angles are folded back (270° becomes 90°), so the lower half maps the same
        // range as the upper half, and mirrored records that the fold happened.
        if (angle > 180.0f) {
            mirrored = true;
            angle = 360.0f - angle;
        } else {
            mirrored = false;
        }
        if (angle > 180.0f) {
            angle = 360.0f - angle;
        }
        // The mapping is linear over 0–180°. With a range of 2000–6500, 90° gives 2000 + 0.5 ×
        // 4500 = 4250, and the cast truncates any fraction.
        return (int) ((minTemperature
            + ((angle / 180.0f) * (maxTemperature - minTemperature))));
    }

    public void setTemperature(int temperature) {
        LOG.debug("receive color temperature:{}", temperature);
        // A value outside the range, or equal to the current one, is ignored and triggers no
        // callback.
        if (temperature < this.minTemperature || temperature > this.maxTemperature) {
            return;
        }

        if (temperature == this.currentTemperature) {
            return;
        }

        // Only the show listener is notified, not the changed listener, so a parent that calls
        // this method from its changed callback does not loop.
        thumbPosition = positionForTemperature(temperature);
        this.currentTemperature = temperature;
        if (this.showListener != null) {
            this.showListener.onTemperatureShow(this.currentTemperature);
        }

        invalidate();
    }

    /**
     * The gradient is recoloured to the range ends. The cached ring is dropped and a layout
     * requested, so the next layout pass rebuilds the shader from these colours and places the
     * thumb for the new range, and the next draw renders the ring again.
     */
    public void setTemperatureRange(int minTemp, int maxTemp) {
        minTemperature = minTemp;
        maxTemperature = maxTemp;
        // Both colours are computed before gradientColors[0] is overwritten, because
        // colorForTemperature takes its hue from that slot.
        int colorMin = colorForTemperature(minTemp);
        int colorMax = colorForTemperature(maxTemp);
        gradientColors[0] = colorMin;
        gradientColors[1] = colorMax;
        gradientColors[2] = colorMin;
        cachedBitmap = null;
        needsInitialPosition = true;
        requestLayout();
        invalidate();
    }

    public final PointF positionForTemperature(int temperature) {
        // Inverse of temperatureAt. The range fraction becomes an angle from 0 to π; cos puts min
        // at the right and max at the left, and the negated sin lifts the point to the upper half
        // unless mirrored is set. For example, 4250 in 2000–6500 is π/2, which is straight up (or
        // straight down if mirrored) at 0.75 × ringRadius.
        float angle = (float) ((float) (temperature - minTemperature) / (maxTemperature - minTemperature) * Math.PI);
        float offsetX = (float) (ringRadius * 0.75f * Math.cos(angle));
        float offsetY = -((float) (ringRadius * 0.75f * Math.sin(angle)));
        if (mirrored) {
            offsetY = -offsetY;
        }
        return new PointF((getWidth() / 2.0f) + offsetX, (getHeight() / 2.0f) + offsetY);
    }

    public void setTemperatureShowListener(TemperatureShowListener temperatureShowListener) {
        this.showListener = temperatureShowListener;
    }

    public interface TemperatureChangedListener {
        void onTemperatureChanged(int temperature);
    }

    public interface TemperatureShowListener {
        void onTemperatureShow(int temperature);
    }
}
