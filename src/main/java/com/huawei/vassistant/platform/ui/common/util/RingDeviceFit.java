/*
 * Holds one process-wide side-region safe rectangle and applies it to windows and views.
 * updateSafeRect stores the rectangle taken from window insets, and getSafeCenterX and
 * applySafePadding read it. Until an update has found a side region, those readers see nothing.
 * Rectangle updates and padding changes share one lock.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 侧边显示区域适配
 */
public class RingDeviceFit {

    public final Object lock = new Object();
    public Rect safeRect = null;

    private RingDeviceFit() {
    }

    /**
     * The nested holder defers creating the instance until getInstance first loads this class, and
     * JVM class initialisation makes that creation happen once.
     */
    private static class RingDeviceClassHolder {
        public static final RingDeviceFit INSTANCE = new RingDeviceFit();

        public RingDeviceClassHolder() {
        }

        public static RingDeviceFit getInstance() {
            return INSTANCE;
        }
    }

    public static RingDeviceFit getInstance() {
        return RingDeviceClassHolder.getInstance();
    }

    /**
     * 更新侧边安全区域信息
     *
     * @param windowInsets 窗口insets
     */
    public void updateSafeRect(WindowInsets windowInsets) {
        synchronized (lock) {
            DisplaySideRegionEx sideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
            // A null region keeps the previously stored rectangle rather than clearing it.
            if (sideRegion != null) {
                safeRect = sideRegion.getSafeInsets();
                VaLog.d("RingDeviceFit ", "safeRect :{}", safeRect);
            } else {
                VaLog.d("RingDeviceFit ", "getSideWidth, sideRegion is null");
            }
        }
    }

    /**
     * 设置窗口的侧边显示模式
     *
     * @param activity 当前activity
     */
    public void enableDisplaySideMode(Activity activity) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParameter = new WindowManagerEx.LayoutParamsEx(lp);
            layoutParameter.setDisplaySideMode(1);
        }
    }

    /**
     * 获取安全区域的中点
     *
     * @return 安全区域的中点
     */
    public int getSafeCenterX() {
        // Copies the field into a local so the null check and the arithmetic see the same
        // rectangle, since this read is not under the lock. Example: left 40, right 60 gives 50.
        Rect rect = safeRect;
        if (rect != null) {
            return (rect.left + rect.right) / 2;
        }
        return 0;
    }

    /**
     * 应用侧边安全区域边距
     *
     * @param view 需要设置安全位置的view
     */
    public void applySafePadding(View view) {
        synchronized (lock) {
            if (safeRect != null && view != null) {
                // Adds to the view's current padding, so each call stacks another inset on
                // whatever padding is already there.
                view.setPadding(view.getPaddingLeft() + safeRect.left, view.getPaddingTop(),
                    view.getPaddingRight() + safeRect.right, view.getPaddingBottom());
            } else {
                VaLog.d("RingDeviceFit ", "not view or safeRect is null");
            }
        }
    }
}
