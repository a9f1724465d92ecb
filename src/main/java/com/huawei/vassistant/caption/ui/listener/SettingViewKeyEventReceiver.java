/*
 * Closes the settings page's dialog when the user presses home or recent apps, or when the screen
 * turns off, so no dialog is left behind.
 */
package com.huawei.vassistant.caption.ui.listener;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.dialog.AlertDialogManager;

/**
 * 悬浮窗设置界面按键接收广播
 *
 */
public class SettingViewKeyEventReceiver extends KeyEventReceiver {
    public AlertDialogManager alertDialogManager;

    public SettingViewKeyEventReceiver(AlertDialogManager alertDialog) {
        alertDialogManager = alertDialog;
    }

    public final void dismissDialog() {
        VaLog.info("FloatViewKeyEventReceiver", "handleDismissDialog");
        // A null manager makes these events log only.
        if (this.alertDialogManager != null) {
            this.alertDialogManager.hideDialog();
        }
    }

    @Override
    public void onClickHomeButton() {
        dismissDialog();
    }

    @Override
    public void onClickMultiTaskButton() {
        dismissDialog();
    }

    @Override
    public void onScreenOff() {
        dismissDialog();
    }
}
