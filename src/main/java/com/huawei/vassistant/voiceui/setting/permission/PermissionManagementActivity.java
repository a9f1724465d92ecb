/*
 * Hosts PermissionManagementFragment in the fl_permission container and supplies the screen title
 * resource. onStart opens a report session keyed by this class's simple name, which the fragment
 * later reads when it reports clicks. onDestroy reports how long the page lasted, measured from
 * the time captured in onCreate.
 */
package com.huawei.vassistant.voiceui.setting.permission;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class PermissionManagementActivity extends SettingBaseActivity {
    public long startTimeMillis;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start of the page-duration measurement that onDestroy passes to reportPageDuration.
        startTimeMillis = System.currentTimeMillis();
        setContentView(R.layout.activity_permission_management);

        PermissionManagementFragment fragment = new PermissionManagementFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_permission, fragment).commit();
    }

    @Override
    public int getTitleId() {
        return R.string.smart_voice_permissions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AssistantReportUtils.reportPageDuration(PermissionManagementActivity.class.getSimpleName(),
            startTimeMillis, "", "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the session exists before the fragment's click reports look it
        // up under the same key.
        FusionReportUtils.startFragmentSession(PermissionManagementActivity.class.getSimpleName());
    }
}
