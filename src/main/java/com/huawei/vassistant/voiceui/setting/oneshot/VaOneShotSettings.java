/*
 * Settings screen for one-shot wake. It requires privacy agreement on creation, hosts
 * OneShotSettingFragment, supplies its title and search action, and sends Up navigation to the
 * assistant preference screen.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;

public class VaOneShotSettings extends SettingBasePrivacyActivity implements SettingSearchInterface {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public void doNextAfterCreate() {
        // The content is built in the base class's after-create step rather than in onCreate.
        setContentView(R.layout.activity_onshot_setting);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, new OneShotSettingFragment())
                .commit();
    }

    @Override
    public int getTitleId() {
        return R.string.oneshot_settings_title;
    }

    @Override
    public String getSearchProviderAction() {
        // The action string under which this screen is registered for settings search.
        return "com.huawei.vassistant.action.VOICE_WAKE_SETTINGS";
    }

    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }
}
