/*
 * Offers to switch the call assistant on through a system-level alert whose header shows the
 * assistant name, a looping Lottie animation and a description. Choosing to open hands over to
 * CallAssistantAgreementDialog. That dialog is set to run enableCallAssistant as its button
 * callback and to show a success dialog after agreement. Showing, opening and cancelling each
 * report a motion session code through CallAssistantReportUtil.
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

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * 通讯助手开关切换弹框
 */
public class CallAssistantSwitchDialog {
    private Context context;
    private AlertDialog alertDialog;
    /**
     * Set up in initView, where its animation is started and set to repeat without end.
     */
    private LottieAnimationView animationView;

    public CallAssistantSwitchDialog(@NonNull Context context) {
        this.context = context;
        initView();
    }

    /**
     * 开启通讯助手
     */
    public static void enableCallAssistant() {
        // Public and static so it can serve as the agreement dialog's button callback without an
        // instance.
        CallAssistantUtil.setCallAssistantSwitch(true);
    }

    private static void onCancelClick(DialogInterface dialogInterface, int which) {
        // Static because it uses only the dialog handed to it; it reports the cancel code after
        // dismissing.
        dialogInterface.dismiss();
        CallAssistantReportUtil.reportMotionSession("2");
    }

    private void initView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.call_assistant_setting_header, null, false);
        TextView header = (TextView) contentView.findViewById(R.id.call_assistant_title);
        header.setText(CallAssistantSettingUtils.getAssistantName());
        animationView = contentView.findViewById(R.id.head_animation);
        CallAssistantUtil.applyAnimationByDevice(animationView);
        // The animation loops for as long as the view lives, and it starts when the dialog is
        // built rather than when it is shown.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
        TextView inlineDescription = contentView.findViewById(R.id.call_assistant_summary);
        inlineDescription.setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.call_assistant_illustration));

        alertDialog = new AlertDialogBuilder(context)
                .setPositiveButton(R.string.ai_subtitle_go_open, this::onOpenClick)
                .setNegativeButton(R.string.alert_dialog_cancel, CallAssistantSwitchDialog::onCancelClick)
                .setView(contentView)
                .create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
    }

    private void onOpenClick(DialogInterface dialogInterface, int which) {
        CallAssistantAgreementDialog dialog =
                new CallAssistantAgreementDialog(context, VaConstants.VASSISTANT_PACKAGE_NAME, "3");
        // The switch is changed only through the agreement dialog's callback, not by this button
        // directly.
        dialog.setShowSuccessDialogAfterAgree(true);
        dialog.setButtonClickListener(CallAssistantSwitchDialog::enableCallAssistant);
        dialog.show();
        // This dialog is dismissed after the agreement dialog is shown.
        dialogInterface.dismiss();
        CallAssistantReportUtil.reportMotionSession("1");
    }

    /**
     * 显示弹框
     */
    public void showDialog() {
        if (alertDialog == null) {
            initView();
        }
        // The window type is applied again on every show, not only when the dialog is built.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        alertDialog.show();
        // Reported on each call, even when the same dialog is shown again.
        CallAssistantReportUtil.reportMotionSession("0");
    }
}
