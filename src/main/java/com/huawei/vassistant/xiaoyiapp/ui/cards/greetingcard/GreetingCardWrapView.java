package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of greeting card images. The shown images share the width equally, and each is as tall as
 * its width times the card's height-to-width ratio.
 */
public class GreetingCardWrapView extends LinearLayout {
    private float greetingCardSizeRatio = 16f / 9f;

    public GreetingCardWrapView(Context context) {
        super(context);
    }

    public GreetingCardWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the height-to-width ratio of one card image.
     *
     * @param ratio height divided by width
     */
    public void setGreetingCardSizeRatio(float ratio) {
        if (ratio > 0 && Float.compare(ratio, greetingCardSizeRatio) != 0) {
            greetingCardSizeRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                shown++;
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (shown > 0 && width > 0) {
            int height = (int) (width / (float) shown * greetingCardSizeRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
