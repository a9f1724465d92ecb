/*
 * Activity hosting the call assistant audio settings. After creation it inflates a layout chosen
 * by phone orientation, places a CallAssistantAudioSettingFragment in its container and calls
 * CallAssistantUtil.openSettingIfNotEnabled.
 */
package com.huawei.vassistant.callassistant.setting.audio;

import android.content.res.Configuration;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

public class CallAssistantAudioSettingActivity extends SettingBasePrivacyActivity {

    private void showSettingFragment() {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_container, new CallAssistantAudioSettingFragment())
            .commit();
    }

    @Override
    public void doNextAfterCreate() {
        setContentView(VaUtils.isPhoneLandscape(this) ?
            R.layout.activity_auto_answer_land : R.layout.activity_auto_answer);
        showSettingFragment();
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return R.string.call_assistant_audio_setting;
    }

    /**
     * On a configuration change the layout is inflated again for the current orientation, and a
     * new fragment replaces the old one so it can pick its matching layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(VaUtils.isPhoneLandscape(this) ?
            R.layout.activity_auto_answer_land : R.layout.activity_auto_answer);
        showSettingFragment();
    }
}
