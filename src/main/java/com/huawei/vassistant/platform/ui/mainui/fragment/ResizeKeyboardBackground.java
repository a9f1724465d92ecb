/*
 * Adds bottom padding to a view equal to the space the soft keyboard covers, but only when the
 * screen is in landscape and has a phone layout; in every other case the bottom padding is reset
 * to 0. attach registers a global layout listener that runs resizeForKeyboard on each pass, and
 * detach removes it and drops the references. lastVisibleBottom, lastVisibleWidth and lastRotation
 * let a pass return early when neither the visible frame nor the display rotation has changed.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;

import huawei.android.widget.HwCutoutUtil;

/**
 * ResizeKeyboardBackground
 *
 */
public class ResizeKeyboardBackground {
    public int lastRotation;
    public int lastVisibleBottom;
    public int lastVisibleWidth;
    public Activity activity;
    public View paddedView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * ResizeKeyboardBackground
     *
     * @param layoutActivity 参数
     */
    public ResizeKeyboardBackground(Activity layoutActivity) {
        // A null activity makes attach do nothing.
        activity = layoutActivity;
    }

    /**
     * attach
     *
     * @param attachedView 参数
     */
    public void attach(View attachedView) {
        if (activity == null || attachedView == null) {
            return;
        }
        this.paddedView = attachedView;
        // Stored so detach can remove this same listener instance.
        this.layoutListener = () -> onGlobalLayout();
        paddedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public final int getVisibleBottom() {
        Rect r = new Rect();
        // Requires paddedView to be set, which holds only after a successful attach.
        paddedView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public final int getVisibleWidth() {
        Rect r = new Rect();
        paddedView.getWindowVisibleDisplayFrame(r);
        return r.right - r.left;
    }

    public final int getNavBarHeight() {
        boolean inMultiWindow = activity.isInMultiWindowMode();
        if (IaUtils.isLandscape() || inMultiWindow) {
            return 0;
        } else {
            // Outside landscape and multi-window mode, the value used is the status bar height
            // from ScreenSizeUtil.
            return ScreenSizeUtil.getStatusBarHeight(activity);
        }
    }

    public final void onGlobalLayout() {
        resizeForKeyboard();
    }

    public final void resizeForKeyboard() {
        // Outside landscape phone layout, any padding left from a keyboard is cleared and nothing
        // is measured.
        if (!IaUtils.isLandscape() || !IaUtils.isPhoneScreenLayout()) {
            if (paddedView == null) {
                return;
            }
            paddedView.setPaddingRelative(paddedView.getPaddingStart(), paddedView.getPaddingTop(),
                    paddedView.getPaddingEnd(), 0);
            return;
        }
        int navBarHeight = getNavBarHeight();
        int visibleBottom = getVisibleBottom();
        int visibleWidth = getVisibleWidth();
        // Rotation is only read when the frame is unchanged, and lastRotation only changes here,
        // so a rotation with the same frame still causes a recompute.
        if (visibleBottom == lastVisibleBottom && visibleWidth == lastVisibleWidth) {
            int currentRotation = HwCutoutUtil.getDisplayRotate(activity);
            if (lastRotation == currentRotation) {
                // nothing changed since the last layout
                return;
            }
            lastRotation = currentRotation;
        }
        // For a root height of 1080, a bar height of 0 and a visible bottom of 600, the difference
        // is 480 > 270, so the padding becomes 480; a visible bottom of 1080 gives 0, and the
        // padding is cleared.
        int screenHeight = paddedView.getRootView().getHeight() - navBarHeight;
        int heightDifference = screenHeight - visibleBottom;
        int paddingStart = paddedView.getPaddingStart();
        int paddingTop = paddedView.getPaddingTop();
        int paddingEnd = paddedView.getPaddingEnd();
        if (heightDifference > (screenHeight / 4)) {
            // keyboard is visible
            if (paddedView.getPaddingBottom() != heightDifference) {
                paddedView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, heightDifference);
            }

        } else {
            // keyboard is hidden
            if (paddedView.getPaddingBottom() != 0) {
                paddedView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0);
            }
        }
        // Saved only after a full pass, so early returns keep the older baseline.
        lastVisibleBottom = visibleBottom;
        lastVisibleWidth = visibleWidth;
    }

    /**
     * detach
     */
    public void detach() {
        // Returns early unless attach succeeded.
        if (this.paddedView == null || layoutListener == null) {
            return;
        }
        this.paddedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        paddedView = null;
        // Clearing the activity makes any later attach on this instance return early, so it cannot
        // be reused.
        activity = null;
    }
}
