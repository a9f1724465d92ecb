/*
 * Profile settings screen that hosts VassistantProfilePreferenceFragment after the privacy and
 * permission check, and tracks how long it stays visible. A successful creation sets an OK result
 * naming this page and reports the launching clickId if one is present. Each stop reports the page
 * duration using the latest start time.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 介绍：个人资料
 */
public class VassistantProfilePreferenceActivity extends SettingBaseActivity {
    public long startTime;

    @Override
    public int getTitleId() {
        // In the Xiaoyi app, a string resource named profile_resource in this package takes
        // priority; getIdentifier returns 0 when that resource is absent, which falls through to
        // the built-in title.
        if (FeatureCustUtil.isXiaoyiApp) {
            int profileResourceId = getResources().getIdentifier("profile_resource",
                    "string", getPackageName());
            if (profileResourceId > 0) {
                VaLog.debug("VAssistantProfilePreferenceActivity", "use xiaoyi app resource title");
                return profileResourceId;
            }
        }
        int titleId = PropertyUtil.isHonorBrand() ? R.string.profile_yoyo_user :
                R.string.profile_user;
        return titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed check finishes before the layout, result and click report, so a caller waiting
        // for a result gets the default cancelled result.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i("VAssistantProfilePreferenceActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_profile_preference);
        VassistantProfilePreferenceFragment myFragment = new VassistantProfilePreferenceFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, myFragment).commit();
        Intent intent = new Intent();
        intent.putExtra("lastPageView", "VAssistantProfilePreferenceActivity");
        // The OK result with lastPageView is set on every successful creation, so a caller that
        // started this screen for a result learns which page it came from.
        setResult(Activity.RESULT_OK, intent);
        String clickId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "clickId");
        if (!TextUtils.isEmpty(clickId)) {
            AssistantReportUtils.reportClickResult(clickId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so each stop reports against the most recent start rather than the
        // first one.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportPageDuration("VAssistantProfilePreferenceActivity", startTime, "", "");
    }

}
