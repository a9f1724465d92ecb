/*
 * Shows the auto-answer settings screen by hosting AutoAnswerPreferenceFragment. Once the base
 * activity finishes creating, doNextAfterCreate picks a layout, swaps in a new fragment, sends a
 * report event and calls CallAssistantUtil.openSettingIfNotEnabled. A configuration change repeats
 * the layout and fragment steps. Stopping the activity reports the settings state.
 */
package com.huawei.vassistant.callassistant.setting.autoanswer;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

/**
 * 接听策略设置页
 *
 */
public class AutoAnswerPreferenceActivity extends SettingBasePrivacyActivity {
    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment autoAnswerPreferenceFragment = new AutoAnswerPreferenceFragment();
        transaction.replace(R.id.fl_container, autoAnswerPreferenceFragment).commit();
    }

    /**
     * Both layouts must contain fl_container, because showFragment replaces into that id right
     * after this call.
     */
    public final void updateLayout() {
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.activity_auto_answer_land);
        } else {
            setContentView(R.layout.activity_auto_answer);
        }
    }

    @Override
    public void doNextAfterCreate() {
        updateLayout();
        showFragment();
        CallAssistantReportUtil.reportMotionAutoAnswer("0");
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return R.string.auto_answer;
    }

    /**
     * setContentView throws away the old view tree, so a fresh fragment is committed into the new
     * container. That fragment then reads the new orientation for its own layout and preference
     * XML.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
        showFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
        CallAssistantReportUtil.reportSettingsState();
    }
}
