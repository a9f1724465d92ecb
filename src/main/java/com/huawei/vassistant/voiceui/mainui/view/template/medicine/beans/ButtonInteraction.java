/*
 * Holds one button's report fields, title, link and app package, and on a tap asks the user to
 * confirm in an alert dialog. Only the dialog's positive button reports the event and then runs
 * the ClickAction's executeAction, so dismissing the dialog does nothing. The @Keep annotation
 * stops code shrinking from removing or renaming the class.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;

@Keep
public class ButtonInteraction implements ClickAction {
    private String reportType;
    private String title;
    private String link;
    private String appPackage;

    @Override
    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public String getLink() {
        return link;
    }

    public String getReportType() {
        return reportType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onClick(View view) {
        // The application context supplies both the strings and the dialog, not the tapped view's
        // context.
        Context context = AppConfig.getAppContext();
        Dialog dialog = new AlertDialogBuilder(context).setMessage(context.getString(R.string.medicine_dialog_message))
                .setPositiveButton(context.getString(R.string.medicine_dialog_confirm_message), (dialog1, which) -> {
                    // Reporting comes before executeAction, so the event is recorded even if the
                    // action then throws.
                    CommonOperationReport.reportVoiceRecordEvent("2", title, reportType, "");
                    executeAction();
                })
                .create();
        // 2009: keyguard dialog while locked, 2038: application overlay otherwise
        dialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked() ? 2009 : 2038);
        dialog.show();
    }

    @Override
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
