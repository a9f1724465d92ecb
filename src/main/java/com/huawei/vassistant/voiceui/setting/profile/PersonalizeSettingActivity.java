/*
 * Settings screen for personalization that hosts PersonalizeSettingFragment in its container and
 * picks its title from the fusion privacy feature flag. When that flag is on, platform modules
 * start only after the fusion privacy consent; otherwise they start only after the regular privacy
 * agreement. A settings-search Intent is handled and the screen closed before any layout is set,
 * and the voice kit is released whenever the screen is destroyed.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.setting.AssistantStartActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.SettingSearchUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 介绍：个性化设置
 */
public class PersonalizeSettingActivity extends SettingBaseActivity implements SettingSearchInterface {
    private static final String TAG = "PersonalizeSettingActivity";

    private static final String PERSONALIZE_SEARCH_ACTION = "com.huawei.vassistant.action.personalize_settings";

    @Override
    public int getTitleId() {
        if (FeatureCustUtil.propertyEnabled) {
            return R.string.fusion_improvement_setting;
        } else {
            return R.string.voice_personalized_setting;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the search helper handles the launching Intent, the activity finishes at once and
        // never inflates its layout or adds the fragment.
        if (SettingSearchUtils.handleSearchIntent(this, this)) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_personalize_setting);
        PersonalizeSettingFragment personalizeSettingFragment = new PersonalizeSettingFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, personalizeSettingFragment).commit();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return false;
    }

    @Override
    public String getSearchProviderAction() {
        return PERSONALIZE_SEARCH_ACTION;
    }

    @Override
    public Intent getParentActivityIntent() {
        // Up navigation goes to AssistantStartActivity, whatever screen launched this one.
        return new Intent(this, AssistantStartActivity.class);
    }

    @Override
    public void sendStartPlatformModulesMsg() {
        // The SDK is started with onCreateIfFeatureEnabled in fusion mode and with onCreate
        // otherwise; in either mode a missing consent only logs and leaves the SDK uninitialised.
        if (FeatureCustUtil.propertyEnabled) {
            if (PrivacyHelper.isFusionPrivacyOn()) {
                AppAdapter.getInstance().onCreateIfFeatureEnabled();
            } else {
                VaLog.i(TAG, "[platform init] privacy not agreed on fusion, can not init sdk");
            }
        } else {
            if (PrivacyHelper.isPrivacyAgreed()) {
                AppAdapter.getInstance().onCreate();
            } else {
                VaLog.i(TAG, "[platform init] privacy not agreed, can not init sdk");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown on every destroy, including the early finish after a
        // handled search Intent.
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }
}
