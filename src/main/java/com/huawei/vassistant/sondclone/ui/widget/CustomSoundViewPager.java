/*
 * A pager that can lock out swiping: unless canScroll is set, it swallows drags toward smaller x
 * always, and drags toward larger x when canScrollRight is false.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * 自定义viewpager
 */
public class CustomSoundViewPager extends HwViewPager {

    /**
     * 是否可滑
     */
    public boolean canScroll = false;

    /**
     * 是否可右滑
     */
    public boolean canScrollRight = true;

    /**
     * 滑动上一次应该在的点
     */
    public float lastTouchX;

    public CustomSoundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * canScroll bypasses all filtering.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                // Returning true consumes the move without passing it to the pager. lastTouchX is
                // not updated, so later moves are still measured from the last allowed point. For
                // example, after a down at 200, a move to 180 gives dx = -20 and is dropped.
                if (dx < 0 || ((dx > 0) && !canScrollRight)) {
                    return true;
                }
                lastTouchX = event.getX();
                break;
            default :
        }
        // DOWN, UP and all other actions always reach the pager, so taps still work.
        return super.dispatchTouchEvent(event);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }
}
