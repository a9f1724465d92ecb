/*
 * Hosts the simplified voice wakeup settings screen. When the privacy-aware base activity calls
 * doNextAfterCreate, this activity inflates its layout and places a SimplifyWakeupFragment in the
 * fl_container slot.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.simplify;

import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.voiceui.R;

public class SimplifyWakeupActivity extends SettingBasePrivacyActivity implements SettingSearchInterface {
    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_simplify_wakeup);
        // Using replace rather than add means a repeated call still leaves a single fragment in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new SimplifyWakeupFragment())
            .commit();
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.wakeup_simplify_title;
    }
}
