/*
 * FrameLayout that, at the start of each gesture, asks itself and its ancestors not to intercept,
 * leaving the rest of the gesture to its children.
 */
package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * nest viewpager container
 *
 */
public class NestViewPagerContainer extends FrameLayout {
    public NestViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This has to repeat on every down, since ViewGroup clears the disallow flag when a
            // new gesture starts.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
