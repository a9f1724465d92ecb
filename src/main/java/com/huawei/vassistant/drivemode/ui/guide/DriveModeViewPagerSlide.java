/*
 * A ViewPager whose touch paging can be switched off. With slideEnabled false, which is the
 * default, it neither intercepts nor consumes touch events, so pages change only from code.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DriveModeViewPagerSlide extends ViewPager {
    public boolean slideEnabled = false;

    public DriveModeViewPagerSlide(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.ViewGroup, android.view.View
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Neither override calls the ViewPager implementation, so the flag decides only whether
        // events are claimed.
        return this.slideEnabled;
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.slideEnabled;
    }

    public void setSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
