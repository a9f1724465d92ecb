/*
 * Handles the home, recent-apps and screen-off events for the caption float window. Each one hides
 * the soft keyboard, so typing stops when the user leaves the window.
 */
package com.huawei.vassistant.caption.ui.listener;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.TextShowView;

/**
 * 悬浮窗按键接收广播
 *
 */
public class FloatViewKeyEventReceiver extends KeyEventReceiver {
    public TextShowView textShowView;

    public FloatViewKeyEventReceiver(TextShowView textShowView) {
        this.textShowView = textShowView;
    }

    public final void handleRemoveSoftInput() {
        VaLog.info("FloatViewKeyEventReceiver", "handleRemoveSoftInput");
        // A null view makes these events log only.
        if (this.textShowView != null) {
            this.textShowView.hideSoftInput();
        }
    }

    @Override
    public void onClickHomeButton() {
        handleRemoveSoftInput();
    }

    @Override
    public void onClickMultiTaskButton() {
        handleRemoveSoftInput();
    }

    @Override
    public void onScreenOff() {
        handleRemoveSoftInput();
    }
}
