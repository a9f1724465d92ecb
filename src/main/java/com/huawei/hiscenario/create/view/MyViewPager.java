/*
 * Blocks parent interception from touch down through move, lifts it on touch up, and then leaves
 * paging to ViewPager. Both touch handlers log and drop an IllegalArgumentException instead of
 * passing it on.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * ViewPager that keeps its parent from intercepting touches while it is touched and
 * swallows IllegalArgumentException from touch handling.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP clears the request; every other action, including cancel, leaves the last
        // request in place.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default :
                break;
        }
        // The event is dispatched to ViewPager whichever branch ran.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException illegalArgumentException) {
            FastLogger.error("err: IllegalArgumentException");
            // Returning false leaves the event to the children.
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException illegalArgumentException) {
            FastLogger.error("err: IllegalArgumentException");
            // Returning false reports the event as not consumed.
            return false;
        }
    }
}
