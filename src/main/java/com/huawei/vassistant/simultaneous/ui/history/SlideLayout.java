/*
 * A two-child SlidingPaneLayout used as a list row whose second pane is revealed by a horizontal
 * swipe, and whose open and close events ItemStateListener receives. Dragging works only after
 * setCanSlide(true); until then onInterceptTouchEvent lets every event through to the children.
 * dispatchTouchEvent tracks the distance from the down point and, once it passes the touch slop,
 * asks the parent not to intercept, so the swipe is not taken by the enclosing list.
 * setLayoutDirection is overridden to do nothing, so the direction set in onFinishInflate through
 * setLayoutDirectionActual stays fixed.
 */
package com.huawei.vassistant.simultaneous.ui.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;

/**
 * 侧滑布局
 *
 */
public class SlideLayout extends SlidingPaneLayout {
    /**
     * Recorded on ACTION_DOWN and used as the origin for the distance check during ACTION_MOVE.
     */
    public int downX;
    public int downY;
    /**
     * Platform distance in pixels a finger may travel before the movement counts as a drag.
     */
    public final int mTouchSlop;

    /**
     * Defaults to false, so a freshly inflated row cannot be dragged open.
     */
    public boolean canSlide;

    public SlideLayout(@NonNull Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so pointer-down and pointer-up events for extra
        // fingers fall through to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Squared distances are compared to avoid a square root; with a slop of 8 px, a
                // move of 6 px by 6 px gives 36+36=72, which is more than 64, so the parent is
                // blocked.
                int deltaX = (int) Math.abs(moveX - downX);
                int deltaY = (int) Math.abs(moveY - downY);
                // Keep the parent from intercepting once the move exceeds the touch slop
                if ((deltaX * deltaX + deltaY * deltaY) > mTouchSlop * mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // The event is always passed on; the tracking above never consumes it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ignores external layout direction changes; use setLayoutDirectionActual instead.
     */
    @Override
    public void setLayoutDirection(int layoutDirection) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The pane and its children always get opposite directions: an LTR pane with RTL children
        // when IaUtils.isRtlLayout() is true, and the reverse otherwise.
        if (IaUtils.isRtlLayout()) {
            setLayoutDirectionActual(View.LAYOUT_DIRECTION_LTR);
        } else {
            setLayoutDirectionActual(View.LAYOUT_DIRECTION_RTL);
        }
        // The pane layout needs exactly one panel view and one sliding view; any other count fails
        // at inflation.
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("child count must be 2");
        }
        if (IaUtils.isRtlLayout()) {
            getChildAt(0).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getChildAt(1).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getChildAt(0).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            getChildAt(1).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Parallax offset of the lower pane while sliding, read from a dimension resource.
        setParallaxDistance(getContext().getResources().getDimensionPixelOffset(R.dimen.slide_distance));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is disabled, the pane never takes the gesture, so child clicks and long
        // clicks still work.
        if (canSlide) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * 设置能够滑动
     *
     * @param canSlide 是否能够滑动
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /**
     * The only way to change direction, because the overridden setLayoutDirection ignores every
     * call.
     */
    public void setLayoutDirectionActual(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
    }
}
