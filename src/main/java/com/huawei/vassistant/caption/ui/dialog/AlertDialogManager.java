/*
 * Keeps at most one AlertDialog for an owner. Showing a new dialog first dismisses the current
 * one. The dialog is shown only while the owner reports it is not finishing.
 */
package com.huawei.vassistant.caption.ui.dialog;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

/**
 * 对话框管理器
 *
 */
public class AlertDialogManager {
    public AlertDialog dialog;
    public AlertDialogOwner owner;

    /**
     * 释放资源
     */
    public void release() {
        dismissDialog();
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        dismissDialog();
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog that exists but is not
     * showing keeps its reference until the next show or dismiss.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示对话框
     *
     * @param builder 创建Dialog的Builder
     */
    public void showDialog(AlertDialog.Builder builder) {
        // The old dialog is dismissed before anything is built. A null builder therefore still
        // closes the current dialog and leaves none in its place.
        dismissDialog();
        if (builder == null) {
            return;
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The window type changes only when overlay permission is granted. It uses the keyguard
        // dialog type while the screen is locked and the application overlay type otherwise, so
        // the dialog can appear over the lock screen or other apps.
        if (Settings.canDrawOverlays(AppConfig.getAppContext()) && dialog.getWindow() != null) {
            dialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked()
                ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        AlertDialogOwner owner = getOwner();
        // With no owner, or one that is finishing, the dialog is created and stored but never
        // shown.
        if (owner != null && !owner.isFinishing()) {
            dialog.show();
        }
    }

    public final AlertDialogOwner getOwner() {
        return owner;
    }

    public interface AlertDialogOwner {
        boolean isFinishing();
    }

    public AlertDialogManager(AlertDialogOwner activity) {
        owner = activity;
    }
}
