/*
 * Detects soft keyboard show and hide for a view by picking one of two strategies on each global
 * layout pass. If the view has SYSTEM_UI_FLAG_LAYOUT_STABLE set, calculateSoftInputHeight compares
 * the visible frame with the root view height; otherwise calculateSoftInputWhenViewResize compares
 * the view's own height between passes. orientation, initialVisibleHeight and lastViewHeight hold
 * the baselines that both strategies update, and rotations only reset those baselines. Results go
 * to SoftInputListener.softStatusChange, with show events held back while the input method is
 * inactive.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * Soft input change manager.
 */
public class SoftInputChangeManager {
    private static final String TAG = "SoftInputChangeManager";

    public SoftInputListener listener;
    public View targetView;
    /**
     * Orientation from the previous pass; a mismatch marks a rotation, and that pass only rebases.
     */
    public int orientation = 0;
    /**
     * Visible frame height from the previous pass; 0 means no baseline yet.
     */
    public int initialVisibleHeight = 0;
    /**
     * View height from the previous pass, kept current by both strategies.
     */
    public int lastViewHeight = 0;
    /**
     * Screen height and width taken once at construction; their difference marks a height change
     * caused by rotation.
     */
    public int screenExtentA;
    public int screenExtentB;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public InputMethodManager inputMethodManager;

    /**
     * 构造函数
     */
    public SoftInputChangeManager() {
        VaLog.debug(TAG, "SoftInputChangeManager");
        screenExtentA = IaUtils.getScreenHeight();
        screenExtentB = IaUtils.getScreenWidth();
        // Kept in a field so stopListen can remove this exact instance.
        layoutListener = () -> onGlobalLayout();
    }

    public final void calculateSoftInputHeight() {
        if (targetView == null) {
            VaLog.i(TAG, "calculateSoftInputHeight:childOfContent is null");
            return;
        }
        int visibleHeight = getVisibleHeight();
        int nowOrientation = getOrientation();
        // The first pass only seeds the baseline, so it sends no notification.
        if (initialVisibleHeight == 0) {
            initialVisibleHeight = visibleHeight;
        }
        // Acts only when the visible height moved since the last pass without a rotation: with a
        // root height of 2400, a visible height going from 2300 to 1400 gives a difference of 1000
        // > 600, so shown(1000) is sent; going back to 2300 gives 100, so hidden is sent.
        if (visibleHeight != initialVisibleHeight && orientation == nowOrientation) {
            int screenHeight = targetView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            if (heightDifference > (screenHeight / 4)) {
                VaLog.debug(TAG, "soft is show, heightDifference : {}", heightDifference);
                onSoftInputShown(heightDifference);
            } else {
                VaLog.debug(TAG, "soft is hide");
                onSoftInputHidden();
            }
        }
        initialVisibleHeight = visibleHeight;
        orientation = nowOrientation;
        // Keeps the other strategy's baseline current in case the layout-stable flag changes
        // between passes.
        lastViewHeight = targetView.getHeight();
    }

    public final void calculateSoftInputWhenViewResize() {
        int realViewHeight;
        int heightDifference;
        if (targetView == null) {
            VaLog.i(TAG, "calculateSoftInputWhenViewResize:childOfContent is null");
            return;
        }
        realViewHeight = targetView.getHeight();
        int nowOrientation = getOrientation();
        // A baseline of 0 means this is the first pass, or the view had no height on the last one.
        if (lastViewHeight == 0) {
            // first layout: remember the initial view height
            lastViewHeight = realViewHeight;
            orientation = nowOrientation;
            return;
        }
        if (nowOrientation == orientation) {
            // For a 2400 by 1080 screen, the rotation difference is 1320, so a change of exactly
            // 1320 is ignored, as is any change under 300 such as 250; a view shrinking from 2200
            // to 1300 gives 900, so shown(900) is sent.
            heightDifference = Math.abs(realViewHeight - lastViewHeight);
            if (heightDifference == Math.abs(screenExtentA - screenExtentB) || heightDifference < 300) {
                // 横竖屏切换时的高度差 或 软键盘显隐高度差小于某一值时不处理。
                return;
            }
            // 当前onGlobalLayout的焦点所在布局新高度小于原始高度，表示显示软键盘
            if (realViewHeight < lastViewHeight) {
                onSoftInputShown(heightDifference);
            }
            // 当前onGlobalLayout的焦点所在布局新高度大于原始高度，表示隐藏软键盘
            if (realViewHeight > lastViewHeight) {
                onSoftInputHidden();
            }

        }
        // On a rotation, only the baselines move.
        orientation = nowOrientation;
        lastViewHeight = realViewHeight;
    }

    public final int getVisibleHeight() {
        Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public final int getOrientation() {
        return AppConfig.getAppContext().getResources().getConfiguration().orientation;
    }

    public final void onGlobalLayout() {
        if (targetView == null) {
            return;
        }
        // The flag is read again on every pass, so the strategy can switch while listening.
        if ((targetView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                == View.SYSTEM_UI_FLAG_LAYOUT_STABLE) {
            calculateSoftInputHeight();
        } else {
            calculateSoftInputWhenViewResize();
        }
    }

    public final void onSoftInputHidden() {
        // Hide events are sent even when the input method is inactive; only show events are
        // checked.
        if (listener != null) {
            listener.softStatusChange(false, 0);
        }
    }

    public final void onSoftInputShown(int height) {
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            // 当前输入框中输入法实例无效，保守起见认为当前输入法是隐藏的，不通知接入方。
            VaLog.i(TAG, "soft is show, but inputManager not active");
            return;
        }

        if (listener != null) {
            listener.softStatusChange(true, height);
        }
    }

    /**
     * 开始监听
     *
     * @param activity        activity
     * @param callback           listener
     */
    public void startListenForActivity(Activity activity,
                                       SoftInputListener callback) {
        VaLog.debug(TAG, "startListen for activity");
        FrameLayout content = activity.findViewById(android.R.id.content);
        // If the content frame has no child, startListen logs and returns without registering
        // anything.
        View child = content.getChildAt(0);
        targetView = child;
        startListen(child, callback);
    }

    /**
     * 开始监听
     *
     * @param parentView parentView
     * @param callback       listener
     */
    public void startListen(View parentView,
                            SoftInputListener callback) {
        if (parentView == null) {
            VaLog.i(TAG, "startListen:targetView is null");
            return;
        }
        VaLog.debug(TAG, "startListen");
        listener = callback;
        targetView = parentView;
        // Baseline orientation, so the first pass is not treated as a rotation.
        orientation = getOrientation();
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        Context context = parentView.getContext();
        Object inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager instanceof InputMethodManager) {
            // If the service is not an InputMethodManager, the field keeps its previous value.
            inputMethodManager = (InputMethodManager) inputManager;
        }
    }

    /**
     * stop listen
     */
    public void stopListen() {
        if (targetView == null) {
            VaLog.i(TAG, "stopListen:childOfContent is null");
            return;
        }
        VaLog.debug(TAG, "stopListen");
        // initialVisibleHeight and lastViewHeight are not reset, so after a restart the first pass
        // compares against the old baselines.
        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
        targetView = null;
    }

    /**
     * SoftInputListener
     *
     */
    public interface SoftInputListener {
        /**
         * softStatusChange
         *
         * @param shown  参数
         * @param height 参数
         */
        void softStatusChange(boolean shown, int height);
    }
}
