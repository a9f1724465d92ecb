/*
 * FrameLayout that settles which way a drag goes between itself and its parent. It records the
 * touch-down point, and on each move asks the parent to stop intercepting when the drag is more
 * vertical than horizontal, and allows interception again otherwise. Its own intercept decision is
 * left to FrameLayout.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameLayoutForViewPager extends FrameLayout {
    private static final Logger LOGGER = LoggerFactory.getLogger(FrameLayoutForViewPager.class);

    public FrameLayoutForViewPager(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutForViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutForViewPager(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutForViewPager(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Touch-down X in this view's coordinates, kept for the whole gesture.
     */
    public int downX;

    /**
     * Touch-down Y in this view's coordinates, compared against each move.
     */
    public int downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so pointer-down and pointer-up events carrying an index fall to
        // default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                int moveX = (int) ev.getX();
                int difyY = Math.abs(downY - moveY);
                int difX = Math.abs(downX - moveX);
                // For example, down at (100,100) and a move to (110,140) gives 10 < 40, so the
                // parent is blocked. A move to (140,110) gives false, so the parent may intercept.
                // Equal distances give false.
                getParent().requestDisallowInterceptTouchEvent(difX < difyY);
                break;
            default:
                break;
        }
        // Interception itself is decided by FrameLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
