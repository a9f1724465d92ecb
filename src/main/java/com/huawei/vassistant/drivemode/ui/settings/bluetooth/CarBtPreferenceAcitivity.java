/*
 * Hosts the Bluetooth auto-enter settings screen. onCreate first runs the privacy and permission
 * check and finishes at once if it fails. Only otherwise does it set the list layout and place a
 * new CarBtPreferenceFragment into its container. The other lifecycle overrides just log and defer
 * to the base class.
 */
package com.huawei.vassistant.drivemode.ui.settings.bluetooth;

import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

public class CarBtPreferenceAcitivity extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.va_preference_drivemode_auto_set_bluetooth;
    }

    public void initView() {
        setContentView(R.layout.drive_mode_bluetooth_list);
        // Replacing rather than adding leaves only this new fragment in fl_container each time
        // initView runs.
        CarBtPreferenceFragment carBtPreferenceFragment = new CarBtPreferenceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
            carBtPreferenceFragment).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle bundle) {
        VaLog.d("CarBtPreferenceAcitivity", "onCreate ...... ");
        super.onCreate(bundle);
        // On failure initView is skipped, so no layout or fragment is created for an activity that
        // is finishing.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i("CarBtPreferenceAcitivity", "isPassPrivacyAndPermissions finish");
            finish();
        } else {
            initView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d("CarBtPreferenceAcitivity", "onPause()");
    }

    @Override
    public void onStart() {
        VaLog.d("CarBtPreferenceAcitivity", "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d("CarBtPreferenceAcitivity", "onStop()");
    }
}
