/*
 * Pads a view so its content avoids the display cutout. The view's relative paddings are captured
 * once in the constructor. Each insets pass resets the view to those base paddings. It adds a
 * cutout safe inset on one side only when a cutout exists and isNotchHidden is true. The side
 * depends on the screen rotation and the layout direction, and for the 270-degree case also on the
 * navigation bar state and keepInset.
 */
package com.huawei.vassistant.phonebase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Fields are public and mutable; the padding fields are the baseline that every insets pass
 * restores from.
 */
public class CustomOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public View view;
    public Context context;
    public int paddingStart;
    public int paddingTop;
    public int paddingEnd;
    public int paddingBottom;
    /**
     * When true, the right-side inset in the 270-degree case is applied even if the navigation bar
     * is minimized.
     */
    public boolean keepInset;

    /**
     * Paddings are captured before any insets arrive, so later passes reset to them and extra
     * inset padding never adds up across passes.
     */
    public CustomOnApplyWindowInsetsListener(Context context, View view, boolean keepInset) {
        this.context = context;
        this.view = view;
        this.paddingStart = view.getPaddingStart();
        this.paddingTop = view.getPaddingTop();
        this.paddingEnd = view.getPaddingEnd();
        this.paddingBottom = view.getPaddingBottom();
        this.keepInset = keepInset;
    }

    /**
     * True when the secure setting display_notch_status is 0 or absent, since 0 is the default
     * passed to getInt.
     */
    public final boolean isNotchHidden() {
        return Settings.Secure.getInt(context.getContentResolver(),
                "display_notch_status", 0) == 0;
    }

    /**
     * getRotation returns the Surface rotation constants 0 to 3, meaning 0, 90, 180 and 270
     * degrees.
     */
    public static Integer getDisplayRotation(WindowManager windowManager) {
        return windowManager.getDefaultDisplay().getRotation();
    }

    public final int getCurrentRotation() {
        // Falls back to rotation 0 when the context returns no WindowManager.
        return ClassUtil.castNonNullToOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class)
                .map(CustomOnApplyWindowInsetsListener::getDisplayRotation)
                .orElse(0);
    }

    @SuppressLint("NewApi")
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        if (windowInsets == null) {
            this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        } else {
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            // With no cutout, or when isNotchHidden is false, only the base paddings are restored.
            if (cutout == null || !isNotchHidden()) { // 没挖孔或者未隐藏挖孔区域 不额外设置padding值
                this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
            } else {
                VaLog.verbose("CustomOnApplyWindowInsetsListener", "onApplyWindowInsets:cutout {}", cutout);
                int rotate = getCurrentRotation();
                VaLog.verbose("CustomOnApplyWindowInsetsListener", "onApplyWindowInsets--rotate : {}", rotate);
                boolean isNaviMinimum = ActivityUtil.isNavigationBarMinimized(context);
                // At 90 degrees the cutout's left inset is added to the start padding, or to the
                // end padding in RTL, where end is the physical left side.
                if (rotate == 1) {
                    if (IaUtils.isRtlLayout()) {
                        this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd + cutout.getSafeInsetLeft(), this.paddingBottom);
                    } else {
                        this.view.setPaddingRelative(this.paddingStart + cutout.getSafeInsetLeft(), this.paddingTop, this.paddingEnd, this.paddingBottom);
                    }
                } else if ((rotate == 3) && (!isNaviMinimum || this.keepInset)) {
                    if (IaUtils.isRtlLayout()) {
                        this.view.setPaddingRelative(this.paddingStart + cutout.getSafeInsetRight(), this.paddingTop, this.paddingEnd, this.paddingBottom);
                    } else {
                        this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd + cutout.getSafeInsetRight(), this.paddingBottom);
                    }
                } else if ((rotate == 2) && (cutout.getSafeInsetBottom() > 0)) {
                    this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom + cutout.getSafeInsetBottom());
                } else {
                    this.view.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
                }
            }
        }
        // The insets are returned as received; this listener does not consume them.
        return windowInsets;
    }
}
