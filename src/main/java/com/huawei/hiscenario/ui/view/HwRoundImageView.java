/*
 * Clips an image view's drawing to a rounded rectangle whose top two corners start at 12 dp while
 * the bottom two stay square; setBaseLine can replace the leading radii.
 */
package com.huawei.hiscenario.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.huawei.hiscenario.common.util.SizeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HwRoundImageView extends FixRadioImageView {
    public static final Logger logger = LoggerFactory.getLogger(HwRoundImageView.class);

    /**
     * Eight values in Path.addRoundRect order, an x and y radius for each corner: top-left,
     * top-right, bottom-right, bottom-left.
     */
    public float[] cornerRadii;

    public HwRoundImageView(Context context) {
        super(context);
        cornerRadii = new float[] {SizeUtils.dp2px(12), SizeUtils.dp2px(12),
                SizeUtils.dp2px(12), SizeUtils.dp2px(12), 0, 0, 0, 0};
    }

    public HwRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadii = new float[] {SizeUtils.dp2px(12), SizeUtils.dp2px(12),
                SizeUtils.dp2px(12), SizeUtils.dp2px(12), 0, 0, 0, 0};
    }

    public HwRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadii = new float[] {SizeUtils.dp2px(12), SizeUtils.dp2px(12),
                SizeUtils.dp2px(12), SizeUtils.dp2px(12), 0, 0, 0, 0};
    }

    /**
     * Sets the first uncheckedBaseLine entries to baseLine: 4 covers both top corners and 8 covers
     * all corners, while a count above 8 runs past the array. The change shows on the next draw.
     */
    public void setBaseLine(float baseLine, int uncheckedBaseLine) {
        logger.info("the baseLine is: {}", baseLine);
        for (int i = 0; i < uncheckedBaseLine; i++) {
            cornerRadii[i] = baseLine;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The clip is rebuilt from the current size on every draw, so a resize needs no extra
        // step.
        Path path = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        RectF f = new RectF(0, 0, width, height);
        path.addRoundRect(f, cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
