/*
 * Hosts the More settings screen: it sets the title, inflates the more_setting layout and places a
 * new MoreSettingPreferenceFragment in the fl_container view.
 */
package com.huawei.vassistant.voiceui.setting;

import android.os.Bundle;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 更多设置
 */
public class MoreSettingPreferenceActivity extends SettingBaseActivity {
    private static final String TAG = "MoreSettingPreferenceActivity";

    @Override
    public int getTitleId() {
        return R.string.more;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate ...... ");
        setContentView(R.layout.more_setting);
        MoreSettingPreferenceFragment settingsPreferenceFragment = new MoreSettingPreferenceFragment();
        // Using replace rather than add swaps out any fragment already in the container, including
        // one restored after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, settingsPreferenceFragment).commit();
    }
}
