/*
 * Hosts the lock-screen voice skill settings page. When the base class calls doNextAfterCreate, it
 * inflates the layout and puts a new VassistantLockScreenSkillPreferenceFragment into
 * fl_container, and that fragment holds every switch. The activity asks for privacy agreement at
 * creation, supplies the title and search action string, and sends Up navigation to
 * VaAssistantPreferenceActivity.
 */
package com.huawei.vassistant.voiceui.setting.lockscreenskill;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 锁屏语音技能设置页面
 *
 */
public class VassistantLockScreenSkillPreferenceActivity extends SettingBasePrivacyActivity
    implements SettingSearchInterface {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void doNextAfterCreate() {
        // The layout is set first so that fl_container exists when the fragment transaction runs;
        // replace also drops any fragment already in that container.
        setContentView(R.layout.activity_lock_screen_skill_preference);
        VassistantLockScreenSkillPreferenceFragment fragment = new VassistantLockScreenSkillPreferenceFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_container, fragment)
            .commit();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.lock_screen_voice_skill_settings_title;
    }

    @Override
    public String getSearchProviderAction() {
        return "com.huawei.vassistant.action.VOICE_LOCK_SCREEN_SKILL_SETTINGS";
    }

    @Override
    public Intent getParentActivityIntent() {
        Intent intent = new Intent(this, VaAssistantPreferenceActivity.class);
        return intent;
    }
}
