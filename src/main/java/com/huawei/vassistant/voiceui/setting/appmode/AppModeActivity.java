/*
 * Hosts the app mode settings screen: onCreate inflates the container layout and puts a new
 * AppModeFragment into fl_container, and getTitleId gives the base settings activity the title
 * resource it shows.
 */
package com.huawei.vassistant.voiceui.setting.appmode;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 应用模式Activity类
 *
 */
public class AppModeActivity extends SettingBaseActivity {

    @Override
    public int getTitleId() {
        return R.string.fusion_mode_setting;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmode_setting);
        AppModeFragment appModeFragment = new AppModeFragment();
        // Replace removes whatever fragment already sits in fl_container, so the container holds
        // just the fragment created here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, appModeFragment).commit();
    }

}
