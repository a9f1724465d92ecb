/*
 * Overrides the hooks of its base recommend activity to offer turning on voice control of incoming
 * calls. It picks a portrait or landscape layout for the dialog, reports the show event and each
 * button choice, marks the recommendation as confirmed on click, and on the positive button stores
 * the incoming-call voice-control switch as 1.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.voiceui.R;

public class VoiceCallControlRecommendActivity extends BaseRecommendActivity {
    @Override
    public View getDialogView() {
        LayoutInflater inflater = getLayoutInflater();
        // Only a portrait, non-foldable device gets the regular layout; landscape or any foldable
        // device gets the landscape layout.
        return !IaUtils.isLandscape() && !PhoneScreenUtil.isFoldableDevice() ?
                inflater.inflate(R.layout.va_power_key_voice_call_control_dialog, null)
                : inflater.inflate(R.layout.va_power_key_voice_call_control_dialog_land, null);
    }

    @Override
    public void onDialogShow() {
        PopUpWindowReportUtil.reportOptionResult("29", "1");
    }

    @Override
    public void onClickEvent() {
        // Marks the recommendation confirmed before delegating to the base click handling.
        PowerKeyUtils.markVoiceCallControlRecommendConfirmed();
        super.onClickEvent();
    }

    @Override
    public void onNegativeClick() {
        VaLog.info("VoiceCallControlRecommendActivity", "onNegativeClick");
        PopUpWindowReportUtil.reportButtonResult("51", "3", "1");
    }

    @Override
    public void onPositiveClick() {
        VaLog.info("VoiceCallControlRecommendActivity", "onPositiveClick");
        // Stores the switch as the integer 1 in primary shared storage; the negative path writes
        // nothing.
        AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch", 1);
        PopUpWindowReportUtil.reportButtonResult("50", "3", "1");
    }
}
