/*
 * Shows the voice-tone recommendation popup by filling the hooks of BaseRecommendActivity: the
 * dialog view, the button labels and the click handlers. The negative button starts the float
 * window and the positive button opens voice settings, and each press is reported. onClickEvent
 * turns off the tone-recommendation flag and finishes the activity.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.voiceui.R;

/**
 * 主题音推荐弹窗
 */
public class ToneSelectRecommendActivity extends BaseRecommendActivity {

    private static final String TAG = "ToneSelectRecommendActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate");
        // Along with normal creation, asks BaliDeviceService to show its sub-screen text.
        VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenText();
    }

    @Override
    public View getDialogView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Landscape orientation or a foldable device selects the landscape layout; the intro text
        // is then chosen by the Honor brand check.
        View view = IaUtils.isLandscape() || PhoneScreenUtil.isFoldableDevice()
                ? layoutInflater.inflate(R.layout.tone_select_recommend_dialog_land, null) : layoutInflater.
                inflate(R.layout.tone_select_recommend_dialog, null);
        TextView tipContent = view.findViewById(R.id.power_key_tip_content);
        tipContent.setText(PropertyUtil.isHonorBrand() ? getResources().getString(R.string.tone_introduce_honor)
            : getResources().getString(R.string.tone_introduce));
        return view;
    }

    @Override
    public int getNegativeButtonString() {
        return R.string.skill_got_it;
    }

    @Override
    public int getPositiveButtonString() {
        return R.string.choose_voice;
    }

    @Override
    public void initDialog() {
        VaLog.debug(TAG, "initDialog");
        super.initDialog();
        // Reports the popup option after the base class has set up the dialog.
        PopUpWindowReportUtil.reportOptionResult("30", "1");
    }

    @Override
    public void onClickEvent() {
        // Clears the flag stored through ToneUtils and then closes this activity.
        ToneUtils.setToneRecDialogNeeded(false);
        finish();
    }

    @Override
    public void onNegativeClick() {
        startFloatWindow();
        PopUpWindowReportUtil.reportButtonResult("53", "3", "1");
    }

    @Override
    public void onPositiveClick() {
        startVoiceSettingActivity();
        PopUpWindowReportUtil.reportButtonResult("52", "3", "1");
    }

    public final void startVoiceSettingActivity() {
        VaLog.info(TAG, "startVoiceSettingActivity");
        // Builds other than the Xiaoyi app open the assistant preference screen with
        // isFromToneDialog set to true. The Xiaoyi app instead targets AgentSoundActivity by class
        // name inside the com.huawei.vassistant package, with agentId "1", and starts it through
        // startActivitySafely.
        if (!FeatureCustUtil.isXiaoyiApp) {
            Intent intent = new Intent(this, VaAssistantPreferenceActivity.class);
            intent.putExtra("isFromToneDialog", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(this, "com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSoundActivity");
            intent.putExtra("agentId", "1");
            intent.setPackage("com.huawei.vassistant");
            AmsUtil.startActivitySafely(this, intent);
        }
    }
}
