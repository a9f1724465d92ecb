/*
 * Settings screen that shows OneShotResponseFragment in fl_container. It does so only when both
 * checks in onCreate pass; otherwise it finishes.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class OneShotResponseActivity extends SettingBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return is needed because finish() does not end onCreate; without it the layout would
        // still be set.
        if (!PrivacyHelper.canPrivacyPass()) {
            VaLog.d("OneShotResponseActivity", "[onCreate] isPassPrivacy = false");
            finish();
            return;
        }
        // Stays open when the ROM feature is supported or isUnsupportedDevice is true; it closes
        // only when both are false.
        if (!PropertyUtil.isSupportRomFeature() && !PropertyUtil.isUnsupportedDevice()) {
            VaLog.d("OneShotResponseActivity", "[onCreate] not support custom tone");
            finish();
            return;
        }
        setContentView(R.layout.activity_oneshot_response);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new OneShotResponseFragment())
                .commit();
    }
}
