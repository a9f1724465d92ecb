/*
 * Hosts the manual-answer settings screen: after creation it picks a landscape or portrait layout,
 * puts a new ManualAnswerPreferenceFragment into its container, reports the entry with code "0",
 * and calls CallAssistantUtil.openSettingIfNotEnabled. A configuration change rebuilds the layout
 * and the fragment in the same order.
 */
package com.huawei.vassistant.callassistant.setting.manualanswer;

import android.content.res.Configuration;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

/**
 * 手动接听-活动相对界面
 *
 */

public class ManualAnswerPreferenceActivity extends SettingBasePrivacyActivity {
    private void showFragment() {
        // Uses replace, so each call swaps in a fresh fragment rather than stacking another one in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                new ManualAnswerPreferenceFragment()).commit();
    }

    private void setLayoutByOrientation() {
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.activity_auto_answer_land);
        } else {
            setContentView(R.layout.activity_auto_answer);
        }
    }

    @Override
    public void doNextAfterCreate() {
        setLayoutByOrientation();
        showFragment();
        CallAssistantReportUtil.reportMotionAutoAnswer("0");
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return R.string.manual_answer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout must be set before showFragment, because the fragment goes into
        // R.id.fl_container of the layout just set.
        setLayoutByOrientation();
        showFragment();
    }
}
