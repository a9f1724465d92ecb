/*
 * Keeps a vertical drag inside this layout from being taken by an ancestor that scrolls sideways.
 * On each down it stores the touch point, and on each move it compares vertical and horizontal
 * travel and tells the parent whether it may intercept. Whether this layout itself intercepts is
 * left to FrameLayout.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameLayoutForViewPager extends FrameLayout {
    /**
     * Touch-down point in pixels, truncated to int; each new ACTION_DOWN overwrites it and every
     * following move reads it.
     */
    private int mStartX;
    private int mStartY;

    public FrameLayoutForViewPager(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutForViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutForViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutForViewPager(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) ev.getX();
                mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = Math.abs(mStartY - (int)ev.getY());
                int deltaX = Math.abs(mStartX - (int)ev.getX());
                // Called on every move, so the request can change during one gesture. Example:
                // down at (0,0) and a move to (30,10) give dx 30 and dy 10, so false is passed and
                // the parent may take the sideways swipe; equal travel also passes false.
                getParent().requestDisallowInterceptTouchEvent(
                        // 竖向滑动距离大于横向时，禁止父布局拦截事件
                        deltaX < deltaY); break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
