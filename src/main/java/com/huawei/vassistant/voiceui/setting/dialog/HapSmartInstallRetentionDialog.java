/*
 * Shows a confirmation dialog when the smart install switch is being turned off, and applies the
 * user's choice. show() builds the dialog and keeps it in alertDialog, and every exit path goes
 * through dismissDialog first. Cancel and the back key re-check the switch preference. OK turns
 * smart install off and also turns off content upload for "smartInstall".
 */
package com.huawei.vassistant.voiceui.setting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.TwoStatePreference;

import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.voiceui.R;

/**
 * 快应用智能安装开关关闭挽留弹窗
 */
public class HapSmartInstallRetentionDialog {
    public final Context context;
    public final BaseSwitchPreference switchPreference;
    /**
     * Set by show() and cleared by dismissDialog(); null whenever no dialog has been shown or the
     * last one was dismissed here.
     */
    public AlertDialog alertDialog;

    public HapSmartInstallRetentionDialog(Context context, BaseSwitchPreference switchPreference) {
        this.context = context;
        this.switchPreference = switchPreference;
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // The reference is cleared only if the dialog is still showing, so calling this twice is
        // harmless.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Back is handled like Cancel. Returning true consumes the key so the default cancel does not
     * also run; other keys return false and get default handling.
     */
    public final boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            restoreSwitch();
            return true;
        }
        return false;
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        dismissDialog();
        // Re-checking the switch makes it read "on" again, since the user declined to turn it off.
        restoreSwitch();
    }

    public final void onPositiveClick(DialogInterface dialog, int which) {
        // The dialog is closed before the off state is saved and the upload calls run.
        dismissDialog();
        disableSmartInstall();
    }

    public final void disableSmartInstall() {
        MasterSwitchesUtil.setHapSmartInstallEnabled(false);
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_hap_smart_install_on");
        // Adds a privacy record for "smartInstall" with code 0 and the current privacy-agreement
        // state.
        BasePrivacyUtil.appendPrivacyRecord(
                0, PrivacyHelper.isPrivacyAgreed(),
                "smartInstall");
        TmsNetUtil.setContentTag("smartInstall");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }

    public final void restoreSwitch() {
        final TwoStatePreference twoStatePreference = switchPreference;
        // Without a preference there is nothing to re-check.
        if (twoStatePreference == null) {
            return;
        }
        twoStatePreference.setChecked(true);
    }

    /**
     * 智能安装开关关闭挽留弹窗展示
     */
    public void show() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.hap_smart_install_retention_dialog, null);
        TextView contentView = view.findViewById(R.id.tv_content);
        // Honor-brand devices get a different content string.
        contentView.setText(
                PropertyUtil.isHonorBrand()
                        ? context.getString(R.string.fusion_hap_smart_install_retention_content_honor)
                        : context.getString(R.string.fusion_hap_smart_install_retention_content));
        AlertDialog.Builder builder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert);
        builder.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        alertDialog = builder.setView(view)
                .setNegativeButton(
                        R.string.button_cancel,
                        (dialog, which) -> onNegativeClick(dialog, which))
                .setPositiveButton(
                        R.string.button_ok,
                        (dialog, which) -> onPositiveClick(dialog, which))
                .create();
        // Touching outside does not close the dialog, so it ends only through the buttons or back,
        // and each of these sets the switch state.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
