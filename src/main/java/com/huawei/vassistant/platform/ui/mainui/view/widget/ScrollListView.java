/*
 * Shares vertical drags between this list and an enclosing HwBottomSheet. On a down event the list
 * records the touch y and claims the gesture. On later events it keeps the gesture while it can
 * still scroll in the drag direction. It hands the gesture back to the sheet and parent at the top
 * when dragged down, or at the bottom when dragged up. Claiming disables touch on the nearest
 * ancestor sheet and stops the parent from intercepting. Releasing does the opposite, and every up
 * event releases.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 带有是否可滑动的列表
 *
 */
public class ScrollListView extends TouchListView {

    /**
     * Y of the last down event, set in onInterceptTouchEvent. Drag direction is measured from this
     * point, not from the previous move.
     */
    public int lastTouchY;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void enableSheetTouch(HwBottomSheet hwBottomSheet) {
        hwBottomSheet.setDisallowInterceptTouchEvent(false);
        hwBottomSheet.requestDisallowInterceptTouchEvent(false);
        hwBottomSheet.setTouchEnabled(true);
    }

    public static void disableSheetTouch(HwBottomSheet hwBottomSheet) {
        hwBottomSheet.setDisallowInterceptTouchEvent(true);
        hwBottomSheet.requestDisallowInterceptTouchEvent(true);
        hwBottomSheet.setTouchEnabled(false);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }

    /**
     * Walks up the parent chain and returns the nearest HwBottomSheet ancestor, or empty when
     * there is none.
     */
    public final Optional<HwBottomSheet> findBottomSheet() {
        ViewParent viewParent = this.getParent();
        while (viewParent != null) {
            if (viewParent instanceof HwBottomSheet) {
                VaLog.verbose("ScrollListView", "findHwBottomSheet find");
                final HwBottomSheet hwBottomSheet = (HwBottomSheet) viewParent;
                return Optional.of(hwBottomSheet);
            }
            viewParent = viewParent.getParent();
        }
        return Optional.empty();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        VaLog.verbose("ScrollListView", "dispatchTouchEvent {}", event.getAction());
        // super runs first, so the list processes every event. For a down event super calls
        // onInterceptTouchEvent, which sets lastTouchY before shouldHandleEvent reads it.
        boolean consumed = super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.releaseTouchToParent();
            return consumed;
        }
        if (shouldHandleEvent(event)) {
            this.claimTouchFromParent();
            VaLog.verbose("ScrollListView", "dispatchTouchEvent needHandle true {}", consumed);
            // While the gesture is claimed, true is returned whatever super reported.
            return true;
        }
        this.releaseTouchToParent();
        VaLog.verbose("ScrollListView", "dispatchTouchEvent no handle return false {}", consumed);
        return false;
    }

    public final boolean shouldHandleEvent(MotionEvent event) {
        // Away from both edges the list can scroll either way, so it keeps the gesture. With no
        // child views, both edge checks are false and the gesture is kept too.
        if (!isReachBottomEdge() && !isReachTopEdge()) {
            VaLog.verbose("ScrollListView", "handleMotionEvent true");
            return true;
        }

        // Screen y grows downward, so a positive diffY is a finger moving down. Example: a down at
        // 400 and a current y of 460 give 60, so at the top edge the list lets go and the sheet
        // can follow.
        int diffY = (int) (event.getY() - lastTouchY);
        VaLog.verbose("ScrollListView", "handleMotionEvent diffY {}", diffY);
        if (diffY > 0 && isReachTopEdge()) {
            VaLog.verbose("ScrollListView", "handleMotionEvent true positive");
            return false;
        }
        if (diffY < 0 && isReachBottomEdge()) {
            VaLog.verbose("ScrollListView", "handleMotionEvent true negative");
            return false;
        }
        // Any other case keeps the gesture, including a diffY of 0 such as the down event itself.
        return true;
    }

    /**
     * 是否滑动到底部
     *
     * @return true 滑动到底部
     */
    public boolean isReachBottomEdge() {
        boolean result = false;
        // The list counts as at the bottom only when the last item is visible and its view ends
        // within the list height.
        if (getLastVisiblePosition() == getCount() - 1) {
            final View bottomChildView = getChildAt(getChildCount() - 1);
            if (bottomChildView != null) {
                result = getHeight() >= bottomChildView.getBottom();
            }
        }
        VaLog.verbose("ScrollListView", "isListViewReachBottomEdge result {}", result);
        return result;
    }

    /**
     * 是否滑动到顶部
     *
     * @return true 滑动到顶部
     */
    public boolean isReachTopEdge() {
        boolean result = false;
        if (getFirstVisiblePosition() == 0) {
            final View topChildView = getChildAt(0);
            // The list counts as at the top only when the first item's view starts exactly at y 0.
            if (topChildView != null && topChildView.getTop() == 0) {
                result = true;
            }
        }
        VaLog.verbose("ScrollListView", "isListViewReachTopEdge result {}", result);
        return result;
    }

    public final void releaseTouchToParent() {
        this.findBottomSheet().ifPresent(ScrollListView::enableSheetTouch);
        // Also clears the immediate parent's disallow flag, so the parent may intercept again.
        this.getParent().requestDisallowInterceptTouchEvent(false);
    }

    public final void claimTouchFromParent() {
        this.findBottomSheet().ifPresent(ScrollListView::disableSheetTouch);
        this.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        VaLog.verbose("ScrollListView", "onInterceptTouchEvent {}", event.getAction());
        boolean consumed = super.onInterceptTouchEvent(event);
        // Claims the gesture from the parent right at its start. dispatchTouchEvent then keeps or
        // releases it as the drag goes on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) event.getY();
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return consumed;
    }
}
