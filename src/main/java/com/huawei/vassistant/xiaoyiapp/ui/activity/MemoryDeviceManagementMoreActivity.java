/*
 * Shows DeviceManagementMoreFragment in the same fl_container layout, titled manage_more_device.
 * It keeps no reference to the fragment, so activity results are not forwarded to it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.DeviceManagementMoreFragment;

public class MemoryDeviceManagementMoreActivity extends SettingBasePrivacyActivity {

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_memory_device_manager);
        DeviceManagementMoreFragment fragment = new DeviceManagementMoreFragment();
        ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        ActivityUtil.setFragmentResumed(fragment);
    }

    @Override
    public int getTitleId() {
        return R.string.manage_more_device;
    }
}
