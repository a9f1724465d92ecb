/*
 * A pager whose height wraps its tallest child. Each child is measured at its page-width share of
 * the pager width with an unbounded height. The largest height found becomes an exact height spec
 * for the normal pager measure.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.platform.ui.help.view.BannerHeightViewPager;

public class IpBannerViewPager extends BannerHeightViewPager {
    public IpBannerViewPager(Context context) {
        super(context);
    }

    public IpBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpBannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int mWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (getAdapter() != null) {
                // The page width is looked up by child index; for example, a 1000 px spec and a
                // share of 0.5 give a child width of 500.
                mWidth = (int) (mWidth * getAdapter().getPageWidth(i));
            }
            int wstrMeasuredSpec = MeasureSpec.makeMeasureSpec(mWidth,
                    MeasureSpec.EXACTLY);
            int hstrMeasuredSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            child.measure(wstrMeasuredSpec, hstrMeasuredSpec);

            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }
        // With no children the height stays 0 and the pager is measured 0 tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
