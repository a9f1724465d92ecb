/*
 * Settings screen that hosts PersonalizedManageFragment under the title from getTitleId. onCreate
 * sets the layout, places a new fragment in fl_container and calls AppAdapter's
 * onCreateIfFeatureEnabled. onDestroy calls releaseVoiceKitDefault after the base teardown.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class PersonalizedManageActivity extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.personalized_information_manage_title;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personalized_manage);
        // Runs even when bundle is non-null, so a restored fragment is swapped for a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new PersonalizedManageFragment()).commit();
        AppAdapter.getInstance().onCreateIfFeatureEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }
}
