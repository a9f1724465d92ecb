/*
 * Sizes a ViewPager to its tallest page instead of the height its parent offers. When pagerViews
 * is set and non-empty, onMeasure measures each listed view at the pager's width with unrestricted
 * height, adds the vertical padding and forces that exact height. Otherwise ViewPager's own
 * measuring applies unchanged.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 控制viewpager高度自适应
 *
 */

public class WrapContentHeightViewPager extends ViewPager {
    public List<View> pagerViews;

    public WrapContentHeightViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        if (pagerViews != null && pagerViews.size() > 0) {
            int maxHeight = 0;

            for (View view : pagerViews) {
                // UNSPECIFIED height lets each page report its full natural height; pages of 200
                // and 350 px with 16 px padding top and bottom give a pager height of 382 px.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int height = view.getMeasuredHeight() + getPaddingBottom() + getPaddingTop();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPagerViews(List<View> pagerViews) {
        this.pagerViews = pagerViews;
    }
}
