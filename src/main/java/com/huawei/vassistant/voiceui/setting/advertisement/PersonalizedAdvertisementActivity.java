/*
 * Settings screen that hosts PersonalizedAdvertisementFragment under the advertisement
 * recommendation title. Creating it prepares AppAdapter when its feature is enabled, and
 * destroying it releases the default voice kit, pairing the two calls.
 */
package com.huawei.vassistant.voiceui.setting.advertisement;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class PersonalizedAdvertisementActivity extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.ad_recommend_title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized_service);
        // Replaces whatever is in the container, so recreation leaves exactly one fragment shown.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_container, new PersonalizedAdvertisementFragment()).commit();
        AppAdapter.getInstance().onCreateIfFeatureEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }
}
