/*
 * A plain View that hands its painting to a HalfScreenGradientBackgroundDrawer, which the
 * constructor creates; creating the drawer also turns on drawing for this view. Configuration
 * changes reload the drawer's color and drawable and then redraw.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 半屏渐变背景视图
 */
public class HalfScreenBackgroundView extends View {
    public HalfScreenGradientBackgroundDrawer backgroundDrawer;

    public HalfScreenBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public final void initDrawer() {
        backgroundDrawer = new HalfScreenGradientBackgroundDrawer(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        backgroundDrawer.updateResources(newConfig);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundDrawer.drawBackground(this, canvas);
    }

    /**
     * The value is a fraction of the view's height, not pixels; the drawer invalidates only when
     * the value changes.
     */
    public void setAlphaEndHeight(float endHeight) {
        backgroundDrawer.setEndRatio(endHeight);
    }
}
