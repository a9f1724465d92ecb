/*
 * Hosts the drive-mode settings screen by loading a layout and placing a new
 * DriveModePreferenceFragment in its container once the base class finishes creation. It also
 * supplies the title, the privacy-agreement requirement, the up-navigation target and the
 * settings-search action.
 */
package com.huawei.vassistant.drivemode.ui.settings;

import android.content.Intent;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;

/**
 * 驾驶模式设置界面，包含：蓝牙联动，语音唤醒，微信播报开关，驾驶模式引导。
 */
public class DriveModePreferenceAcitivity extends SettingBasePrivacyActivity implements SettingSearchInterface {

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_drive_mode_setting);
        DriveModePreferenceFragment preferenceFragment = new DriveModePreferenceFragment();
        // replace() swaps out any fragment already in fl_container, so a repeated call leaves one
        // settings fragment and not a stack of them.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, preferenceFragment).commit();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        // Returning true asks the base class to require privacy agreement when this screen is
        // created.
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.va_preference_drivemode_title;
    }

    @Override
    public Intent getParentActivityIntent() {
        // Up navigation goes to the assistant's main preference screen, whichever screen opened
        // this one.
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    @Override
    public String getSearchProviderAction() {
        return "com.huawei.vassistant.action.DRIVEMODE_SETTINGS";
    }

}
