/*
 * Keeps touch gestures inside this layout away from enclosing containers, including the nearest
 * HwBottomSheet ancestor. While a gesture is in progress, each event stops the direct parent from
 * intercepting and turns off the bottom sheet's touch handling. ACTION_UP or ACTION_CANCEL
 * restores both.
 */
package com.huawei.vassistant.articlepolish.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 *  处理与抽屉组件的触摸事件冲突
 */
public class NoTouchLinearLayout extends LinearLayout {
    public NoTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive every event, but the layout then reports it as consumed whatever
        // their result.
        super.dispatchTouchEvent(ev);
        // getAction is compared without masking, so pointer events such as a second finger lifting
        // fall into the take-over branch.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handBackToParent();
        } else {
            // 父类不处理事件
            takeOverFromParent();
        }
        return true;
    }

    public final void handBackToParent() {
        findBottomSheet().ifPresent(NoTouchLinearLayout::allowParentHandleEvent);
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    public static void allowParentHandleEvent(HwBottomSheet bottomSheet) {
        bottomSheet.setDisallowInterceptTouchEvent(false);
        bottomSheet.requestDisallowInterceptTouchEvent(false);
        bottomSheet.setTouchEnabled(true);
        VaLog.debug("NoTouchLinearLayout", "requestParentHandleEvent");
    }

    public final void takeOverFromParent() {
        findBottomSheet().ifPresent(NoTouchLinearLayout::blockParentHandleEvent);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    public static void blockParentHandleEvent(HwBottomSheet bottomSheet) {
        bottomSheet.setDisallowInterceptTouchEvent(true);
        bottomSheet.requestDisallowInterceptTouchEvent(true);
        bottomSheet.setTouchEnabled(false);
        VaLog.debug("NoTouchLinearLayout", "requestParentNotHandleEvent");
    }

    /**
     * Walks up from the direct parent and returns the nearest HwBottomSheet, or empty when none is
     * found before the root.
     */
    public final Optional<HwBottomSheet> findBottomSheet() {
        ViewParent parent = this.getParent();
        while (parent != null) {
            if (parent instanceof HwBottomSheet) {
                return Optional.of((HwBottomSheet) parent);
            }
            parent = parent.getParent();
        }
        return Optional.empty();
    }
}
