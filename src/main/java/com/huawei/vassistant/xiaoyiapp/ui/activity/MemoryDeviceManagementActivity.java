/*
 * Shows DeviceManagementFragment in fl_container under the memory_title title. The fragment is
 * created in doNextAfterCreate, and activity results are forwarded to it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.DeviceManagementFragment;

public class MemoryDeviceManagementActivity extends SettingBasePrivacyActivity {

    public Fragment contentFragment;
    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_memory_device_manager);
        DeviceManagementFragment fragment = new DeviceManagementFragment();
        ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        ActivityUtil.setFragmentResumed(fragment);
        contentFragment = fragment;
    }

    @Override
    public int getTitleId() {
        return R.string.memory_title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once doNextAfterCreate has set contentFragment; before that
        // they stop at super.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
