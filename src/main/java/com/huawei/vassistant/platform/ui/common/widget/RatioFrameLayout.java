/*
 * Frame layout whose measured size follows a ratio read from XML attributes. On each measure pass
 * the helper turns the incoming specs and the ratio into new specs, which the superclass then
 * uses.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {
    public RatioLayoutHelper layoutHelper = new RatioLayoutHelper();
    public float ratio;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /*defStyleAttr*/);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratio = layoutHelper.readRatio(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.measure(this, widthMeasureSpec, heightMeasureSpec, ratio);
        // This reads the specs the helper stored during the call just above, so the two calls must
        // stay in this order.
        super.onMeasure(layoutHelper.widthMeasureSpec, layoutHelper.heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        // The new ratio takes effect at the next measure pass; no layout is requested here.
        this.ratio = ratio;
    }
}
