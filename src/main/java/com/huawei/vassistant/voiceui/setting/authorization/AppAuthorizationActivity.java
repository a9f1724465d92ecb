/*
 * Hosts the app authorization list screen: onCreate inflates the container layout, adds a new
 * AppAuthorizationFragment into fl_container through ActivityUtil and then marks that fragment as
 * resumed. getTitleId gives the base settings activity its title resource.
 */
package com.huawei.vassistant.voiceui.setting.authorization;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 功能描述 应用授权列表
 *
 */
public class AppAuthorizationActivity extends SettingBaseActivity {

    @Override
    public int getTitleId() {
        return R.string.app_authorization_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_authorization);
        AppAuthorizationFragment appAuthorizationFragment = new AppAuthorizationFragment();
        ActivityUtil.addFragment(getSupportFragmentManager(), appAuthorizationFragment,
                R.id.fl_container);
        // Called after the add, so it acts on a fragment that the manager already holds.
        ActivityUtil.setFragmentResumed(appAuthorizationFragment);
    }

}
