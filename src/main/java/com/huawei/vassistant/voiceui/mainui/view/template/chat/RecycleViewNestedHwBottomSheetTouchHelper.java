/*
 * Decides, for each touch event on a MarkDownRecyclerView, whether the list keeps the gesture or
 * lets an enclosing HwBottomSheet take it. On DOWN, the interception hook records Y and asks the
 * parent not to intercept. On later events, dispatch checks whether the list can still scroll in
 * the direction the finger has moved since DOWN. If it can, the list claims the touch and locks
 * the sheet; if it sits at that edge, both are released to the sheet. UP and CANCEL always
 * release.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.view.MotionEvent;
import android.view.ViewParent;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class RecycleViewNestedHwBottomSheetTouchHelper {

    public RecycleViewNestedHwBottomSheetTouchHelper(MarkDownRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Unlocks the sheet through its own intercept flag, its disallow request and its touch switch
     * together.
     */
    public static void allowParentHandleEvent(HwBottomSheet findHwBottomSheet) {
        findHwBottomSheet.setDisallowInterceptTouchEvent(false);
        findHwBottomSheet.requestDisallowInterceptTouchEvent(false);
        findHwBottomSheet.setTouchEnabled(true);
        VaLog.d(TAG, "requestParentHandleEvent");
    }

    /**
     * The exact reverse of allowParentHandleEvent: all three sheet switches are set to block the
     * sheet.
     */
    public static void disallowParentHandleEvent(HwBottomSheet hwBottomSheet) {
        hwBottomSheet.setDisallowInterceptTouchEvent(true);
        hwBottomSheet.requestDisallowInterceptTouchEvent(true);
        hwBottomSheet.setTouchEnabled(false);
        VaLog.d(TAG, "requestParentNotHandleEvent");
    }

    private static final String TAG = "RecycleViewNestedHwBottomSheetTouchHelper";

    public final MarkDownRecyclerView recyclerView;

    /**
     * Set only on DOWN in handleInterceptTouchEvent and never on moves, so direction is always
     * measured from the start of the gesture.
     */
    public int lastTouchY;

    // Debug logging hook; does nothing.
    public final void logDebug(String tag, String msg, Object... args) {
    }

    /**
     * Returns true while the list keeps the gesture and false once it releases the gesture
     * mid-drag; for UP and CANCEL it releases and passes super's result through unchanged.
     */
    public boolean dispatchNestedTouchEvent(MotionEvent ev, boolean result) {
        logDebug(TAG, "dispatchTouchEvent:{}", ev);
        if ((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            releaseParentTouch();
        } else {
            if (needHandleMotionEvent(ev)) {
                // recyclerView 没有到达顶部或底部时或者 手势和滚动方向不一致 直接返回true 即 自己处理
                claimParentTouch();
                logDebug(TAG, "dispatchTouchEvent needHandle true, super:{}", result);
                return true;

            } else {
                releaseParentTouch();
                logDebug(TAG, "dispatchTouchEvent no handle return false, super:{}", result);
                return false;
            }
        }
        return result;
    }

    /**
     * Walks up the parent chain to the nearest HwBottomSheet ancestor; if none is found, release
     * and claim only affect the direct parent.
     */
    public final Optional<HwBottomSheet> findHwBottomSheet() {
        ViewParent viewParent = recyclerView.getParent();
        while (viewParent != null) {
            if (viewParent instanceof HwBottomSheet) {
                logDebug(TAG, "findHwBottomSheet");
                return Optional.of((HwBottomSheet) viewParent);
            }
            viewParent = viewParent.getParent();
        }
        return Optional.empty();
    }

    public final boolean needHandleMotionEvent(MotionEvent ev) {

        // recyclerView 没有到达顶部或底部，自己处理
        if ((!isListViewReachBottomEdge() && !isListViewReachTopEdge())) {
            logDebug(TAG, "handleMotionEvent true");
            return true;
        }

        // recyclerView 滑动方向和交给 底部弹窗的滑动方向相同，自己处理；否则 recyclerView 不处理
        int diffY = (int) (ev.getY() - this.lastTouchY);
        // 下拉
        logDebug(TAG, "handleMotionEvent diffY {}", diffY);
        // Worked example: the list is at its top and the finger is 30 px below the DOWN point, so
        // diffY is 30 and the method returns false, letting the sheet follow the pull. If instead
        // the finger moved up while the list is not at its bottom, it returns true. A diffY of 0
        // also returns true.
        if (diffY > 0 && isListViewReachTopEdge()) {
            logDebug(TAG, "handleMotionEvent true positive");
            return false;
        }
        // 上滑
        if (diffY < 0 && isListViewReachBottomEdge()) {
            logDebug(TAG, "handleMotionEvent true negative");
            return false;
        }
        return true;
    }

    public boolean isListViewReachBottomEdge() {
        // canScrollVertically(1) checks for content further down; a list shorter than its viewport
        // counts as being at both edges.
        boolean result = !recyclerView.canScrollVertically(1);
        logDebug(TAG, "isListViewReachBottomEdge result {}", result);
        return result;
    }

    public boolean isListViewReachTopEdge() {
        boolean result = !recyclerView.canScrollVertically(-1);
        logDebug(TAG, "isListViewReachTopEdge result {}", result);
        return result;
    }

    public boolean handleInterceptTouchEvent(MotionEvent ev, boolean result) {
        logDebug(TAG, "onInterceptTouchEvent {}", ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            // The parent is claimed right at DOWN, so the gesture's start stays with the list
            // until a later move decides to release it.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The interception result is returned unchanged; this hook only records state and claims
        // the parent.
        return result;
    }

    public final void releaseParentTouch() {
        findHwBottomSheet().ifPresent(RecycleViewNestedHwBottomSheetTouchHelper::allowParentHandleEvent);
        // The direct parent's disallow request is reset as well as the sheet's, covering parents
        // that are not the sheet.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
    }

    public final void claimParentTouch() {
        findHwBottomSheet().ifPresent(RecycleViewNestedHwBottomSheetTouchHelper::disallowParentHandleEvent);
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
    }

}
