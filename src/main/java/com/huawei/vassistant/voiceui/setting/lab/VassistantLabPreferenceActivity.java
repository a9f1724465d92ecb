/*
 * Hosts the lab settings: it inflates a container layout, puts a new
 * VassistantLabPreferenceFragment into fl_container and supplies the lab title resource to the
 * base activity.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.os.Bundle;

import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * use to navigate the user to the VassistantLab preference setting.
 */
public class VassistantLabPreferenceActivity extends SettingBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_preference);
        VassistantLabPreferenceFragment viewFragment = new VassistantLabPreferenceFragment();
        // Every onCreate, including one after recreation, commits a fresh fragment that replaces
        // whatever the container holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, viewFragment).commit();
    }

    @Override
    public int getTitleId() {
        return R.string.xiaoyi_lab_title;
    }
}
