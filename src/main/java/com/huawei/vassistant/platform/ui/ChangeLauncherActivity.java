/*
 * Acts as a pass-through entry: on creation it sends usage reports and records the start type,
 * then opens the assistant main page and finishes at once.
 */
package com.huawei.vassistant.platform.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

public class ChangeLauncherActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info("ChangeLauncherActivity", "onCreate：start mainPage");
        ReportUtils.reportCustom(66138, "type", "5");
        ReportUtils.reportByType(66138);
        CommonOperationReport.setStartType("32");
        CommonOperationReport.reportInnerAssistantStart();
        ModeUtils.startMainPage(true, "4");
        // Finishing inside onCreate means this activity shows no screen of its own; only the main
        // page remains.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
