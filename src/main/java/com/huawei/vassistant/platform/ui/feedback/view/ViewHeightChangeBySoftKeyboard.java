/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible area, so the view
 * shrinks when the soft keyboard covers part of the window. assistActivity creates an instance
 * whose global-layout listener rechecks the height on every layout pass. If the view is null,
 * nothing is registered.
 */
package com.huawei.vassistant.platform.ui.feedback.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewHeightChangeBySoftKeyboard {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private ViewHeightChangeBySoftKeyboard(View view) {
        if (view != null) {
            mChildOfContent = view;
            mChildOfContent.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            resizeOnLayout(ViewHeightChangeBySoftKeyboard.this);
                        }
                    });
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    public static void resizeOnLayout(ViewHeightChangeBySoftKeyboard softKeyboard) {
        softKeyboard.possiblyResizeChildOfContent();
    }

    public static void assistActivity(View view) {
        new ViewHeightChangeBySoftKeyboard(view);
    }

    private int computeUsableHeight() {
        Rect rect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        // The value is the bottom coordinate, not the height. For example, if the keyboard's top
        // edge is at 1440, the view's height is set to 1440.
        return rect.bottom;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The previous value starts at 0, so the first pass always applies. Skipping unchanged
        // values stops requestLayout from causing endless layout passes.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
