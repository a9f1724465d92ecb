/*
 * Adjusts a view's padding so its content stays clear of a display cutout when the screen is
 * turned sideways. The constructor captures the view's relative padding once. Each insets dispatch
 * then rebuilds the padding from those saved values plus at most one cutout safe inset. The inset
 * is chosen by display rotation, a secure setting, the mirror-language check and the
 * navigation-bar state. Because every branch starts from the saved values, repeated dispatches
 * never stack insets.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 根据刘海屏安全区域调整view的边距
 */
public class CustomOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public Context context;
    public View view;
    /**
     * Base padding captured at construction; every setPaddingRelative call below is built from
     * these, so padding changed elsewhere is overwritten on the next dispatch.
     */
    public int paddingEnd;
    public int paddingStart;
    public int paddingTop;
    public int paddingBottom;
    /**
     * When true, the ROTATION_270 inset is applied even while isNavigationBarMinimized reports
     * true.
     */
    public boolean keepRightInset;

    public CustomOnApplyWindowInsetsListener(Context context, View view, boolean keepRightInset) {
        this.context = context;
        this.view = view;
        // 获取四个方向的边距
        paddingStart = this.view.getPaddingStart();
        paddingTop = this.view.getPaddingTop();
        paddingEnd = this.view.getPaddingEnd();
        paddingBottom = this.view.getPaddingBottom();
        this.keepRightInset = keepRightInset;
    }

    public final int getDisplayRotation() {
        // Falls back to ROTATION_0 when the window service cannot be cast, which sends
        // onApplyWindowInsets to its no-inset branch.
        return ClassUtil.cast(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class)
            .map(windowManager -> windowManager.getDefaultDisplay().getRotation())
            .orElse(Surface.ROTATION_0);
    }

    @SuppressLint("NewApi")
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (insets == null) {
            // 将边距恢复到初始值
            this.view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            return insets;
        }
        DisplayCutout displayCutout = insets.getDisplayCutout();
        if (displayCutout != null && isNotchEnabled()) {
            VaLog.d("CustomOnApplyWindowInsetsListener", "onApplyWindowInsets:cutout {}", displayCutout);
            int rotate = getDisplayRotation();
            VaLog.d("CustomOnApplyWindowInsetsListener", "onApplyWindowInsets--rotate : {}", rotate);
            boolean isActivityMode = com.huawei.vassistant.phonebase.util.ActivityUtil.isNavigationBarMinimized(context);
            // Example: base start padding 16px, safe left inset 80px, rotation 90 and no mirror
            // language gives start 96px; a later dispatch at rotation 0 restores 16px.
            if (rotate == Surface.ROTATION_90) {
                if (VaUtils.isVoiceMirrorLanguage()) {
                    // For mirror languages the left inset goes on the end side, which is the
                    // physical left when the view lays out right to left.
                    this.view.setPaddingRelative(paddingStart, paddingTop,
                            paddingEnd + displayCutout.getSafeInsetLeft(), paddingBottom);
                } else {
                    this.view.setPaddingRelative(paddingStart + displayCutout.getSafeInsetLeft(), paddingTop,
                            paddingEnd, paddingBottom);
                }
            } else if (rotate == Surface.ROTATION_270 && (!isActivityMode || keepRightInset)) {
                if (VaUtils.isVoiceMirrorLanguage()) {
                    this.view.setPaddingRelative(paddingStart + displayCutout.getSafeInsetRight(), paddingTop,
                            paddingEnd, paddingBottom);
                } else {
                    this.view.setPaddingRelative(paddingStart, paddingTop, paddingEnd + displayCutout.getSafeInsetRight(),
                            paddingBottom);
                }
            } else {
                this.view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        } else {
            this.view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
        return insets;
    }

    public final boolean isNotchEnabled() {
        // Returns true when the secure setting is 0 or absent, since 0 is also the default.
        return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 0;
    }
}
