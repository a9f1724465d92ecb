/*
 * Keeps a view's height equal to the bottom of the window's visible area, so the view follows that
 * area as it shrinks or grows. findLayoutId attaches a listener that rechecks the height on each
 * global layout pass; the view must already have layout params.
 */
package com.huawei.hiscenario.discovery.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class HwAdjustLayoutStyle {

    private View mView;

    /**
     * mView的布局参数。
     */
    private ViewGroup.LayoutParams layoutParams;

    private int usableHeight;

    private HwAdjustLayoutStyle(View view) {
        mView = view;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> resetLayoutHeight(setHeight()));

        layoutParams = mView.getLayoutParams();

    }

    public static void findLayoutId(View view) {
        new HwAdjustLayoutStyle(view);
    }

    /**
     * Skips unchanged heights, so the requestLayout here does not keep retriggering the listener.
     * usableHeight starts at 0, so the first pass applies any nonzero bottom.
     */
    private void resetLayoutHeight(int height) {
        if (height != usableHeight) {
            layoutParams.height = height;
            mView.requestLayout();
            usableHeight = height;
        }
    }

    private int setHeight() {
        Rect rect = new Rect();
        mView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

}
