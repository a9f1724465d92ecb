/*
 * ViewPager whose paging by touch can be switched off: while scrollable is false both touch hooks
 * return false without calling ViewPager's code, so the pager neither intercepts gestures from its
 * children nor consumes them itself.
 */
package com.huawei.vassistant.xiaoyiapp.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 可禁止滑动的ViewPager
 *
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change through setScrollable or a direct write takes effect
     * from the next event.
     */
    public boolean scrollable = true;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            try {
                // An IllegalArgumentException from ViewPager's handling is logged and the event
                // reported as not handled instead of propagating.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException illegalArgumentException) {
                VaLog.error("NoScrollViewPager", "onInterceptTouchEvent error:" + illegalArgumentException.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException illegalArgumentException) {
                VaLog.error("NoScrollViewPager", "onTouchEvent error:" + illegalArgumentException.getMessage());
            }
        }
        return false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
