/*
 * Enlarges a view's tap area by installing a MultiTouchDelegate on its parent if the parent has no
 * delegate yet, then, once layout is done, registering the view's rectangle grown by the given
 * deltas.
 */
package com.huawei.vassistant.voiceui.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.ViewGroupUtils;

import org.jetbrains.annotations.NotNull;

/**
 * TouchDelegateUtil
 */
public class TouchDelegateUtil {

    /**
     * 扩大view的点击区域
     *
     * @param view 需要设置的view
     */
    @SuppressLint("RestrictedApi")
    public static void expandTouchArea(@NotNull View view, int xDelta, int yDelta) {
        ViewParent tempParent = view.getParent();
        if (!(tempParent instanceof ViewGroup)) {
            return;
        }

        ViewGroup parent = (ViewGroup) tempParent;
        TouchDelegate touchDelegate = parent.getTouchDelegate();
        // An existing delegate is kept; if it is not a MultiTouchDelegate, updateTouchRect adds
        // nothing and the tap area stays as it is.
        if (touchDelegate == null) {
            parent.setTouchDelegate(new MultiTouchDelegate(null, view));
        }

        // Posted so that the rectangle is measured after the view has been laid out and has real
        // bounds.
        view.post(() -> updateTouchRect(parent, view, xDelta, yDelta));
    }

    public static void updateTouchRect(ViewGroup parent, View view, int xDelta, int yDelta) {
        Rect rect = new Rect();
        ViewGroupUtils.getDescendantRect(parent, view, rect);
        // A negative inset grows the rectangle: (10,10,50,50) with deltas 8 and 4 becomes
        // (2,6,58,54).
        rect.inset(-xDelta, -yDelta);

        TouchDelegate touchDelegate = parent.getTouchDelegate();
        if (touchDelegate instanceof MultiTouchDelegate) {
            ((MultiTouchDelegate) touchDelegate).addViewRect(view, rect);
        }
    }
}
