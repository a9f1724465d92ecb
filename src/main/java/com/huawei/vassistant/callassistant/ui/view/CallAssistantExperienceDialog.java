/*
 * Asks the user whether to keep trying the call assistant through a system-level alert that the
 * constructor builds. The alert has a brand-dependent title and two description lines that embed
 * the setting title. Both buttons dismiss the dialog and then forward to the listener. showDialog
 * rebuilds the dialog only after dismissDialog has dropped it, and it reports a pop-up event each
 * time it shows.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * A Dialog to ask user if go on experiencing CallAssistant
 *
 */
public class CallAssistantExperienceDialog {
    private static final String TAG = "CallAssistantExperienceDialog";

    /**
     * Kept so the dialog can be rebuilt after dismissDialog.
     */
    private Context context;
    private AlertDialog alertDialog;
    private OnButtonClickListener buttonClickListener;

    /**
     * The dialog is ready right after construction, so the first showDialog does not need to build
     * it.
     */
    public CallAssistantExperienceDialog(@NonNull Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.assistant_experience_dialog, null, false);
        TextView dialogMessage = contentView.findViewById(R.id.experience_description);
        dialogMessage.setText(CallAssistantSettingUtils.getStringWithSettingTitle(R.string.dialog_call_assistant_experience_description));

        TextView dialogNfmMessage = contentView.findViewById(R.id.experience_description_secondary);
        dialogNfmMessage.setText(CallAssistantSettingUtils.getStringWithSettingTitle(
                R.string.dialog_call_assistant_experience_description_secondary));

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        // Defaults to one title resource and switches to the alternate one when
        // PropertyUtil.isHonorBrand() is true.
        int title = R.string.dialog_call_assistant_experience_title_huawei;
        if (PropertyUtil.isHonorBrand()) {
            title = R.string.dialog_call_assistant_experience_title_honor;
        }
        alertDialog = builder.setTitle(title)
            .setPositiveButton(R.string.continue_dialog_guide_start, this::onPositiveClick)
            .setNegativeButton(R.string.alert_dialog_cancel, this::onNegativeClick)
            .setView(contentView)
            .create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Set after create(), once the window exists, so the dialog shows as a system dialog.
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        VaLog.d(TAG, "dismiss dialog");
        // Nulling the field makes a later showDialog rebuild the dialog through initDialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        // Dismissal happens before the callback, so the listener runs with the dialog already
        // closed.
        dialogInterface.dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onPositiveButtonClick();
        }
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onNegativeButtonClick();
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        VaLog.d(TAG, "show dialog");
        if (alertDialog == null) {
            initDialog();
        }
        // The pop-up report that follows runs on every call, including each re-show of the same
        // dialog.
        alertDialog.show();

        // report
        PopUpWindowReportUtil.reportOptionResult("36", "1");
    }

    /**
     * Read when a button is clicked, so the listener can be set before or after showDialog.
     */
    public void setButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
