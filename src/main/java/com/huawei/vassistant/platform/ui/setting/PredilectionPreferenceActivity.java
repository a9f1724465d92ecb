/*
 * Opens the preference settings screen. When FeatureCustUtil.isXiaoyiApp is set it shows
 * PredilectionPreferenceFragment in this activity's container; otherwise it starts the profile
 * preference activity by class name and finishes itself. getTitleId supplies the screen title.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Intent;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

/**
 * 偏好设置activity
 *
 */
public class PredilectionPreferenceActivity extends SettingBasePrivacyActivity {
    @Override
    public void doNextAfterCreate() {
        if (FeatureCustUtil.isXiaoyiApp) {
            setContentView(R.layout.activity_predilection_preference);
            PredilectionPreferenceFragment fragment = new PredilectionPreferenceFragment();
            ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
            // The fragment is added first and then marked resumed.
            ActivityUtil.setFragmentResumed(fragment);
        } else {
            VaLog.d("PredilectionPreferenceActivity", "go to VassistantProfilePreferenceActivity");
            Intent intent = new Intent();
            intent.setClassName(PredilectionPreferenceActivity.this,
                "com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity");
            AmsUtil.startActivitySafely(PredilectionPreferenceActivity.this, intent);
            // Finishing here keeps this activity from staying behind the one it started.
            finish();
        }
    }

    @Override
    public int getTitleId() {
        return R.string.title_predilection_setting;
    }
}
