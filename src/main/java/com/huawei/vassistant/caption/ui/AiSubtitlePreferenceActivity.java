/*
 * Settings screen for AI subtitles that requires privacy agreement at creation. After the base
 * class finishes creating it, doNextAfterCreate initialises the privacy flag, picks a portrait or
 * landscape layout and places a new AiSubtitlePreferenceFragment in that layout's container.
 * Configuration changes rebuild the layout and fragment only when the landscape state differs from
 * the one stored in isLandscape. The remaining overrides supply the search action, the title and
 * the parent screen for up navigation.
 */
package com.huawei.vassistant.caption.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;

public class AiSubtitlePreferenceActivity extends SettingBasePrivacyActivity implements SettingSearchInterface {
    /**
     * Orientation the current layout was built for, written by refreshViewSetting and compared in
     * onConfigurationChanged.
     */
    public boolean isLandscape;

    @Override
    public void doNextAfterCreate() {
        ZiriUtil.initPrivacyAgreeFlag(this);

        VaLog.debug("AiSubtitlePreferenceActivity", "onCreate");
        refreshViewSetting();
        showFragment();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a portrait and landscape switch rebuilds; other configuration changes keep the
        // current layout and fragment.
        if (VaUtils.isPhoneLandscape(this) != isLandscape) {
            // No rebuild while the activity is finishing.
            if (isFinishing()) {
                return;
            }
            refreshViewSetting();
            showFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void refreshViewSetting() {
        // The chosen layout must contain fl_container, because showFragment places the fragment
        // there right after this.
        if (VaUtils.isPhoneLandscape(this)) {
            isLandscape = true;
            setContentView(R.layout.vassistant_settings_land);
        } else {
            isLandscape = false;
            setContentView(R.layout.vassistant_settings);
        }
    }

    @Override
    public String getSearchProviderAction() {
        return "com.huawei.vassistant.action.AI_SUBTITIE_SETTINGS";
    }

    @Override
    public int getTitleId() {
        return R.string.ai_subtitle_title;
    }

    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AiSubtitlePreferenceFragment fragment = new AiSubtitlePreferenceFragment();
        // replace swaps out any fragment already in the container rather than stacking another
        // one, but the new instance starts with fresh fragment state.
        transaction.replace(R.id.fl_container, fragment).commit();
    }
}
