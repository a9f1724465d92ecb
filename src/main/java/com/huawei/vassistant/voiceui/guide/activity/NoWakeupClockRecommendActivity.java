/*
 * Dialog that offers to turn on the NoWakeup alarm switch, built on BaseRecommendActivity, which
 * calls back for the view and the clicks. The positive and negative callbacks save the switch as
 * true or false and each send a report. onClickEvent marks the recommendation as confirmed before
 * the base handling runs.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;

/**
 * 不息屏语音唤醒状态下自动调出闹钟提示页面
 *
 */
public class NoWakeupClockRecommendActivity extends BaseRecommendActivity {
    @Override
    public View getDialogView() {
        LayoutInflater inflater = getLayoutInflater();
        View view;
        // The landscape layout is used in landscape or on a foldable device.
        if (IaUtils.isLandscape() || PhoneScreenUtil.isFoldableDevice()) {
            // Both layouts are inflated without a parent, so layout parameters on their root
            // elements are not applied.
            view = inflater.inflate(R.layout.va_power_key_nowakeup_clock_control_dialog_land, null);
        } else {
            view = inflater.inflate(R.layout.va_power_key_nowakeup_clock_control_dialog, null);
        }
        return view;
    }

    @Override
    public void onClickEvent() {
        // The confirmed mark is saved before super.onClickEvent runs, so it is in place before any
        // base-class handling.
        PowerKeyUtils.markNoWakeupClockRecommendConfirmed();
        super.onClickEvent();
    }

    @Override
    public void onNegativeClick() {
        VaLog.debug("NoWakeupClockRecommendActivity", "onNegativeClick");
        // 不开启息屏唤醒闹钟功能
        NoWakeupUtil.saveNowakeSwitchState(false);
        // Same report call as onPositiveClick but with a different second argument, so the two
        // choices can be told apart.
        OtherOperationReport.reportFromState("6", "1");
    }

    @Override
    public void onPositiveClick() {
        VaLog.debug("NoWakeupClockRecommendActivity", "onPositiveClick");
        // 开启息屏唤醒闹钟功能
        NoWakeupUtil.saveNowakeSwitchState(true);
        OtherOperationReport.reportFromState("6", "2");
    }
}
