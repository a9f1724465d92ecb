package com.huawei.hiscenario.common.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Converts between dp and px with the system display metrics.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Enlarges the touch area of the view by the given px on each side, through its parent.
     */
    public static void expandViewTouchArea(final View view, final int top, final int bottom, final int left,
        final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.top -= top;
            rect.bottom += bottom;
            rect.left -= left;
            rect.right += right;
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
