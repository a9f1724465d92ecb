/*
 * Shows the privacy management settings page by putting a XiaoyiPrivacyManagementFragment into the
 * layout's container, and reports how long the page stays visible. onStart records a start time,
 * and onStop sends it to ReportUtil.reportPageEnd with fixed codes 10 and 24.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.XiaoyiPrivacyManagementFragment;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

public class XiaoyiPrivacyManagementActivity extends SettingBasePrivacyActivity {
    /**
     * Wall-clock milliseconds, reset on every onStart, so each visible span from start to stop is
     * reported separately.
     */
    public long startTime;

    @Override
    public int getTitleId() {
        return R.string.privacy_management;
    }

    @Override
    public void doNextAfterCreate() {
        // The layout must be set before the fragment is added, because fl_container has to exist.
        setContentView(R.layout.activity_xiaoyi_privacy_management);
        XiaoyiPrivacyManagementFragment xiaoyiPrivacyManagementFragment =
                new XiaoyiPrivacyManagementFragment();
        ActivityUtil.addFragment(
                getSupportFragmentManager(), xiaoyiPrivacyManagementFragment, R.id.fl_container);
        ActivityUtil.setFragmentResumed(xiaoyiPrivacyManagementFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        ReportUtil.reportPageEnd(10, 24, startTime);
    }
}
