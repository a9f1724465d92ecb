/*
 * Settings screen for choosing a dialect. It requires privacy agreement at creation and skips the
 * HiCar state check. Its content is built in doNextAfterCreate rather than onCreate, using the lab
 * preference layout with VassistantDialectPreferenceFragment placed in fl_container. Up navigation
 * returns to the lab settings page, and a fixed action string is exposed for settings search.
 */
package com.huawei.vassistant.voiceui.setting.dialectdialog;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.lab.VassistantLabPreferenceActivity;

/**
 * 功能描述:方言设置页面
 *
 */
public class DialectPreferenceActivity extends SettingBasePrivacyActivity implements SettingSearchInterface {
    @Override
    public int getTitleId() {
        return R.string.dialect_setting_title;
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public boolean shouldCheckHiCarState() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void doNextAfterCreate() {
        // Reuses the lab layout. replace removes any fragment already in fl_container, so a
        // repeated call swaps in a fresh fragment instead of stacking a second one.
        setContentView(R.layout.activity_lab_preference);
        VassistantDialectPreferenceFragment fragment = new VassistantDialectPreferenceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public Intent getParentActivityIntent() {
        // Sets the lab preference page as the Up target explicitly, whatever parent may be
        // declared elsewhere.
        return new Intent(this, VassistantLabPreferenceActivity.class);
    }

    @Override
    public String getSearchProviderAction() {
        return "com.android.settings.action.VOICE_DIALECT_CHOICE_DIALOG_SETTING";
    }
}
