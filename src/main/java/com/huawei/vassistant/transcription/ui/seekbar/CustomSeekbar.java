/*
 * Draws small circles on top of the seek bar at stored progress values. Callers add tag values
 * with addTagPoint or addTagPoints and set a threshold with setPassedProgress, and each call
 * schedules a redraw. onDraw then places each tag along the padded track width. Tags at or below
 * the threshold are drawn in translucent white, and the rest use pointColor. One shared
 * circlePaint is recoloured before each circle is drawn.
 */
package com.huawei.vassistant.transcription.ui.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomSeekbar
 *
 */

public class CustomSeekbar extends HwSeekBar {
    private static final String TAG = "CustomSeekbar";
    private static final float CIRCLE_RADIUS = 8.0F;
    private static final int PASSED_COLOR = 0xFFFFFFFF;
    /**
     * Alpha on Paint's 0–255 scale, so 102 gives passed tags about 40% opacity.
     */
    private static final int ALPHA = 102;

    public int pointColor;
    public Paint circlePaint;

    // Progress values at which tag circles are drawn
    public List<Integer> tagPoints = new ArrayList<>();
    public int passedProgress;
    public int defaultColor = getResources()
        .getColor(R.color.color_tag_circle, null);

    public CustomSeekbar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        pointColor = defaultColor;
        // Besides reading attributes, this also creates circlePaint, which onDraw and both apply
        // methods rely on.
        setCustomSeekbarAttrs(attrs);
        VaLog.d(TAG, "secondary constructor");
    }

    /**
     * Without a pointColor attribute, pointColor keeps defaultColor.
     */
    private void setCustomSeekbarAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekbar);
            // The current pointColor is passed as the fallback, so it stays defaultColor when the
            // attribute is absent.
            pointColor = typedArray.getColor(R.styleable.CustomSeekbar_pointColor, pointColor);
            typedArray.recycle();
        }

        // Paint for the tag circles
        circlePaint = new Paint();
        // This is only a starting colour, because onDraw sets the paint again before every circle.
        circlePaint.setColor(pointColor);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        VaLog.d(TAG, "onDraw");
        super.onDraw(canvas);

        // No tag circles are drawn when there are no tag points.
        if (tagPoints.isEmpty()) {
            return;
        }

        // Effective width
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        float cx;
        for (int point : tagPoints) {
            // The float cast keeps the fraction. For example, width 1000 with 20 px padding on
            // each side gives innerWidth 960; at max 100, point 25 gives cx = 960 × 0.25 + 20 =
            // 260.
            cx = innerWidth * ((float) point / getMax()) + getPaddingLeft();
            // A tag exactly equal to passedProgress counts as passed.
            if (point <= passedProgress) {
                // Alpha is set after the colour because setColor replaces the alpha. In the same
                // way, applyDefaultPaint's setColor puts back pointColor's own alpha.
                applyPassedPaint();
            } else {
                applyDefaultPaint();
            }
            canvas.drawCircle(cx, height / 2.0f, CIRCLE_RADIUS, circlePaint);
        }
    }

    /**
     * addTagPoint
     *
     * @param tagPoint tagPoint
     */
    public void addTagPoint(int tagPoint) {
        VaLog.d(TAG, "addTagPoint");
        // Duplicate values are kept and drawn again at the same spot.
        tagPoints.add(tagPoint);
        // Force view redraw
        invalidate();
    }

    /**
     * addTagPoints
     *
     * @param points points
     */
    public void addTagPoints(List<Integer> points) {
        VaLog.d(TAG, "addTagPoints");
        tagPoints.addAll(points);
        // Force view redraw
        invalidate();
    }

    public final void applyPassedPaint() {
        circlePaint.setColor(PASSED_COLOR);
        circlePaint.setAlpha(ALPHA);
    }

    /**
     * applyDefaultPaint
     */
    public void applyDefaultPaint() {
        circlePaint.setColor(pointColor);
    }

    /**
     * setPassedProgress
     *
     * @param progress progress
     */
    public void setPassedProgress(int progress) {
        // This only moves the passed/unpassed threshold for the circles and does not change the
        // bar's own progress.
        passedProgress = progress;
        invalidate();
    }
}
