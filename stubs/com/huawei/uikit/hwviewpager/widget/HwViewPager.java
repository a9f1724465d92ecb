/* Stand-in for the phone maker's UI kit widget HwViewPager (com.huawei.uikit.hwviewpager.widget); no registry serves it. An androidx ViewPager; loop mode is only remembered. */
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    private boolean supportLoop;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void setSupportLoop(boolean supportLoop) {
        this.supportLoop = supportLoop;
    }

    public boolean isSupportLoop() {
        return supportLoop;
    }

    @Override
    public HwPagerAdapter getAdapter() {
        return super.getAdapter() instanceof HwPagerAdapter ? (HwPagerAdapter) super.getAdapter() : null;
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
            implements OnPageChangeListener {
    }
}
