/*
 * Shows the "my" settings page by placing VassistantMyPreferenceFragment in its container, but
 * only after the privacy and permission check passes; otherwise it finishes at once. When the
 * launching Intent carries a non-empty clickId extra, that click is reported as a result.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 介绍：我的界面
 */
public class VassistantMyPreferenceActivity extends SettingBaseActivity {

    @Override
    public int getTitleId() {
        return R.string.my_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is given this activity and request code 10010; on failure nothing is inflated
        // and no click is reported.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i("VassistantMyPreferenceActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_my_preference);
        VassistantMyPreferenceFragment myFragment = new VassistantMyPreferenceFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, myFragment).commit();

        // Reporting comes after the fragment commit, so it happens only for launches that passed
        // the check.
        String clickId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "clickId");
        if (!TextUtils.isEmpty(clickId)) {
            AssistantReportUtils.reportClickResult(clickId);
        }
    }
}
