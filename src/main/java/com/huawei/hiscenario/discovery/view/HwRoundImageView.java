/*
 * Clips its image to a rounded rectangle whose radii come from defaultRids, which starts with 12dp
 * top corners and square bottom corners; each draw builds the path from the current size.
 */
package com.huawei.hiscenario.discovery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SizeUtils;

public class HwRoundImageView extends FixRadioImageView {
    /**
     * Eight values, an x and a y radius for each corner in Path order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float []defaultRids = new float[]{
        SizeUtils.dp2px(12),SizeUtils.dp2px(12),SizeUtils.dp2px(12),SizeUtils.dp2px(12),0,0,0,0,
    };
    public HwRoundImageView(Context context) {
        super(context);
    }

    public HwRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        path.addRoundRect(new RectF(0, 0, w, h), defaultRids, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Overwrites the first number entries with baseLine in pixels; for example, (20, 4) gives 20px
     * top corners. A number above 8 throws, and no redraw is requested, so the change shows at the
     * next draw.
     */
    public void updateRids(float baseLine,int number) {
        FastLogger.info("the baseLine is: {}", baseLine);
        for (int i = 0; i < number; i++) {
            defaultRids[i] = baseLine;
        }
    }
}
