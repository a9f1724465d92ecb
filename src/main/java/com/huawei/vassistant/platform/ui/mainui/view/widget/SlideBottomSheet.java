/*
 * Extends a bottom sheet so that, when FeatureCustUtil.isXiaoyiApp is set, it tracks raw finger
 * movement and tells a listener about an upward swipe released while an attached RecyclerView sits
 * at its bottom. dispatchTouchEvent saves the raw position on down, computes step deltas on each
 * move, and on up checks direction, slop and list position before notifying. While the list's top
 * on screen is below bottomEdge, moves are swallowed until the finger rises above the point where
 * swallowing began. setConstraintView must be called before touch events arrive under that flag,
 * because the list is read on every move and up.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.listener.FloatSlideListener;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;

import java.util.Optional;

/**
 * Define the SlideBottomSheet class
 */
public class SlideBottomSheet extends HwBottomSheet {
    private static final String TAG = "SlideBottomSheet";

    public RecyclerView constraintView;

    public FloatSlideListener slideListener;

    /**
     * Scaled system touch slop in pixels; the last move step must strictly exceed it for an up to
     * count as a vertical swipe.
     */
    public int touchSlop;

    /**
     * Screen Y threshold for swallowing moves; it stays zero, and the swallowing branch stays off,
     * until setBottomEdge gets a positive value.
     */
    public int bottomEdge;

    public int lastRawX = 0;

    public int lastRawY = 0;

    /**
     * deltaX and deltaY hold only the last step between two events, not the total drag, so the
     * final movement before release decides the swipe.
     */
    public int deltaX;

    public int deltaY;

    /**
     * Reused buffer for getLocationOnScreen; index 1 is the list's top edge on screen.
     */
    public int[] location = new int[2];

    public boolean slideUpFired;

    /**
     * Raw Y at the first swallowed move, zero meaning not yet captured; resetTouchState does not
     * clear it.
     */
    public int referenceY;

    public SlideBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the flag off, none of the tracking runs and the base sheet sees every event
        // unchanged.
        if (!FeatureCustUtil.isXiaoyiApp) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: previous raw Y 800, current 780 gives deltaY -20, an upward step.
                deltaX = (int) (event.getRawX() - lastRawX);
                deltaY = (int) (event.getRawY() - lastRawY);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                VaLog.d(TAG, "move:{},{}--{},{} ", deltaX, deltaY, lastRawX, lastRawY);
                constraintView.getLocationOnScreen(location);
                VaLog.d(TAG, "locations:{},{},{}", location[0], location[1], referenceY);
                // While the list sits below the bottom edge, consume moves until the finger goes above the reference point
                if (bottomEdge > 0 && location[1] > bottomEdge) {
                    // Example: referenceY 0 and raw Y 900 stores 900; that move is not above it
                    // and is swallowed, while a later move to 880 clears the reference and reaches
                    // the sheet.
                    referenceY = referenceY == 0 && lastRawY != 0 ? lastRawY : referenceY;
                    if (lastRawY < referenceY) {
                        referenceY = 0;
                        return super.dispatchTouchEvent(event);
                    }
                    // Returning true without calling super keeps the move from the sheet and its
                    // children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_UP:
                // Example: slop 8, deltaX 3, deltaY -12 with the list at its bottom fires; deltaY
                // -6 does not.
                if (deltaY < 0 && ViewUtil.isRecyclerAtBottom(constraintView)
                    && isVerticalSlide(deltaX, deltaY) && !slideUpFired) {
                    VaLog.d(TAG, "onSlideUp");
                    slideUpFired = true;
                    Optional.ofNullable(slideListener).ifPresent(SlideBottomSheet::notifySlideUp);
                }
                // The up event still goes to super after the state is cleared for the next
                // gesture.
                resetTouchState();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Caller must pass a non-null listener; dispatchTouchEvent only calls this through Optional.
     */
    public static void notifySlideUp(FloatSlideListener slideListener) {
        slideListener.onSlideUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Under the flag the base class never hears of configuration changes.
        if (!FeatureCustUtil.isXiaoyiApp) {
            super.onConfigurationChanged(newConfig);
        }
    }

    public void setBottomEdge(int bottomEdge) {
        if (bottomEdge > 0) {
            VaLog.d(TAG, "setBottomEdge:{}", bottomEdge);
            // Non-positive input keeps the old value; otherwise 50 dp converted by
            // ScreenSizeUtil.dpToPx is subtracted, so if that yields 150, input 2000 stores 1850.
            this.bottomEdge = bottomEdge - ScreenSizeUtil.dpToPx(50.0F, getContext());
        }
    }

    public void setConstraintView(RecyclerView constraintView) {
        this.constraintView = constraintView;
    }

    public void setSlideListener(FloatSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public final boolean isVerticalSlide(int deltaX, int deltaY) {
        // Equal vertical and horizontal magnitudes count as not vertical.
        return Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX);
    }

    public final void resetTouchState() {
        slideUpFired = false;
        lastRawX = 0;
        lastRawY = 0;
        deltaX = 0;
        deltaY = 0;
    }
}
