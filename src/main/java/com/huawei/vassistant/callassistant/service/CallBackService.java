/*
 * Handles a tap on a call-back action by dialling the number carried in the start intent, or, when
 * the app lacks the phone-call permission, by showing a system-level dialog that leads to the
 * app's settings page. On either path it collapses the status bar and stops itself at once. It
 * returns START_NOT_STICKY, so the system does not restart it with a null intent. The static
 * permissionDialog keeps at most one such dialog alive across service instances.
 * showPermissionDialog closes any earlier dialog first, and the dismiss listener clears the
 * reference through clearDialogReference.
 */
package com.huawei.vassistant.callassistant.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

public class CallBackService extends SafeService {
    private static final String TAG = "CallBackService";

    /**
     * Static because the service stops itself right after showing the dialog; holds the dialog
     * currently on screen, or null.
     */
    public static AlertDialog permissionDialog;

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Clears the field only when it still holds this dialog. If dialog A is replaced by B and A's
     * dismiss callback runs after B is stored, the identity check leaves B in place.
     */
    public static void clearDialogReference(DialogInterface dialog) {
        if (permissionDialog == dialog) {
            permissionDialog = null;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no call phone permission");
            showPermissionDialog();
        } else {
            // Missing extras fall back to "" and 0L, which are passed on unchanged.
            String number = SecureIntentUtil.safeGetStringExtra(intent, "number", "");
            long callInfoId = SecureIntentUtil.safeGetLongExtra(intent, "callId", 0L);
            CallAssistantUtil.cancelCallNotification(callInfoId);
            CallAssistantUtil.dialNumber(number);
        }
        // Runs on both branches so the shade closes whether the call is placed or the dialog is
        // shown.
        StatusBarUtil.collapseStatusBar();
        stopSelf();
        return START_NOT_STICKY;
    }

    public final void onAnswerConfigureClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(this);
    }

    public final void showPermissionDialog() {
        // Dismisses and drops any earlier dialog so that only one permission prompt is ever
        // visible.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new AlertDialogBuilder(this)
            .setTitle(getString(R.string.request_call_permission_title))
            .setMessage(getString(R.string.request_call_permission_content2))
            .setCancelable(true)
            .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dismissDialog(dialog, which))
            .setPositiveButton(R.string.permission_about_answer_call_configure, (dialog, which) -> onAnswerConfigureClick(dialog, which))
            .create();

        Window window = permissionDialog.getWindow();
        if (window != null) {
            // A service has no activity window, so the dialog needs a system window type; the
            // keyguard type is used while the screen is locked.
            window.setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                : WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }

        // Set after create so that every way of closing the dialog (either button, back, or
        // replacement by a newer one) clears the static reference if it still holds this dialog.
        permissionDialog.setOnDismissListener(dialog -> clearDialogReference(dialog));
        permissionDialog.show();
    }
}
