/*
 * A RelativeLayout that keeps a width-to-height ratio, the same way as RatioLinearLayout. The
 * helper reads the ratio at construction, and onMeasure replaces one measure spec with an exact
 * size derived from the other before RelativeLayout measures its children.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    public RatioLayoutHelper layoutHelper;
    public float ratio;

    /**
     * RatioRelativeLayout
     * @param context Context
     * @param attrs AttributeSet
     */
    public RatioRelativeLayout(Context context, AttributeSet attrs){
        // Passes a default style attribute of 0, so every construction path goes through the
        // three-argument constructor that sets up the helper.
        this(context,attrs,0);
    }

    /**
     * RatioRelativeLayout
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);

        // The helper has to exist before readRatio is called, so it is created here and not in a
        // field initializer.
        layoutHelper = new RatioLayoutHelper();
        ratio = layoutHelper.readRatio(context,attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.measure(this,widthMeasureSpec,heightMeasureSpec,ratio);
        // Uses the specs left in the helper by the call above, whether they were adjusted or not.
        super.onMeasure(layoutHelper.widthMeasureSpec,layoutHelper.heightMeasureSpec);
    }

    /**
     * setRatio
     * @param ratio float
     */
    public void setRatio( float ratio) {
        // The stored value is used on the next measure pass.
        this.ratio = ratio;
    }
}
