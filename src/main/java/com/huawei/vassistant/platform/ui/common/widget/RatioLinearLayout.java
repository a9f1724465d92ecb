/*
 * A LinearLayout that keeps a width-to-height ratio. The ratio is read from XML at construction,
 * and each measure pass runs through the shared helper before the normal LinearLayout measure.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RatioLinearLayout extends LinearLayout {

    public float ratio;
    public RatioLayoutHelper layoutHelper = new RatioLayoutHelper();
    /**
     * ratioLinearLayout
     * @param context Context
     * @param attrs AttributeSet
     */
    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = layoutHelper.readRatio(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.measure(this,widthMeasureSpec,heightMeasureSpec,ratio);
        // The helper's fields hold either the adjusted specs or the original ones, so calling
        // super is right in both cases.
        super.onMeasure(layoutHelper.widthMeasureSpec,layoutHelper.heightMeasureSpec);
    }

    /**
     * setRatio
     * @param ratio float
     */
    public void setRatio( float ratio) {
        // This only stores the value, which takes effect the next time the view is measured.
        this.ratio = ratio;
    }
}
