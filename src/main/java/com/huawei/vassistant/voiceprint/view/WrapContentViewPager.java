/*
 * ViewPager variant that can block horizontal drags and sizes itself to its tallest page. While
 * canScroll is false, dispatchTouchEvent consumes every move with a horizontal change before the
 * pager sees it. When the parent does not fix the height, onMeasure measures all children freely
 * and takes the largest height.
 */
package com.huawei.vassistant.voiceprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * 跟随页签变化的ViewPager
 *
 */
public class WrapContentViewPager extends HwViewPager {
    public float lastTouchX;

    /**
     * Starts false, so dragging stays blocked until setCanScroll(true) is called.
     */
    public boolean canScroll = false;

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float curTouchX = ev.getX();
                    float deltaX = curTouchX - lastTouchX;
                    // Any nonzero horizontal change swallows the event. lastTouchX is not updated
                    // on a swallowed move, so later moves are still compared against the last
                    // accepted position.
                    if (deltaX < 0 || deltaX > 0) {
                        // 屏蔽左右滑动
                        return true;
                    }
                    lastTouchX = ev.getX();
                    break;
                }
                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only non-exact heights are recomputed; an exact height from the parent is used as is.
        if (mode != MeasureSpec.EXACTLY) {
            int maxHeight = 0;

            final int childCount = getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                final View child = getChildAt(childIndex);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                final int childHeight = child.getMeasuredHeight();
                // Example: pages of 120, 180 and 150 px make the pager exactly 180 px tall.
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                }
            }

            // Measure page again, with height set to most prominent view
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置是否允许滑动
     * @param canScroll 是否允许滑动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
