/*
 * Shows the drive-mode privacy screen and starts drive mode once the user agrees. The view reports
 * button presses to privacyViewListener, and the start button leads to startDriveMode. That method
 * reads the launch type and device address from the intent and records the agreement for a device
 * of Bluetooth or bracket type. It then starts drive mode or shows the PC-cast dialog, and closes
 * the screen.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class DriveModePrivacyActivity extends BaseActivity {
    public DriveModePrivacyView privacyView;
    public DriveModePrivacyView.OnPrivacyViewClickListener privacyViewListener = new DriveModePrivacyView.OnPrivacyViewClickListener() {
        @Override
        public void onAcceptClick() {
            VaLog.debug("DriveModePrivacyActivity", "onAcceptClick");
        }

        @Override
        public void onBackClick() {
            DriveModePrivacyActivity.this.onBackPressed();
        }

        @Override
        public void onStartUsedClick() {
            DriveModePrivacyActivity.triggerStartDriveMode(DriveModePrivacyActivity.this);
        }
    };

    private void applyDisplaySettings() {
        DriveModeUtil.applyImmersiveStatusBar(this);
    }

    private void startDriveMode() {
        // Defaults apply when the extras are missing: type "bluetooth" and an empty device
        // address.
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "bluetooth");
        String deviceAddress = SecureIntentUtil.safeGetStringExtra(getIntent(), "deviceAddress", "");
        // Agreement is stored per device only when an address was passed and the type is Bluetooth
        // or bracket. An empty address skips this step, even with the bluetooth default.
        if (!TextUtils.isEmpty(deviceAddress) && DriveModeInfo.isBluetoothOrBracketType(type)) {
            DriveModeBtManager.getInstance().agreePrivacyAddr(deviceAddress);
        }
        if (VaUtils.isPcCastModeSet()) {
            VaLog.debug("DriveModePrivacyActivity", "startDriveMode: in pc cast mode.");
            DriveModeUtil.showPcCastModeDialog(true);
        } else {
            DriveModeManager.getInstance().changeDriveModeStateForDevice(true, type, deviceAddress);
        }
        // The screen closes in both branches, including when only the PC-cast dialog was shown.
        finish();
    }

    public static void triggerStartDriveMode(DriveModePrivacyActivity driveModePrivacyActivity) {
        driveModePrivacyActivity.startDriveMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        VaLog.debug("DriveModePrivacyActivity", "onCreate");
        // It must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_drive_mode_privaty);
        this.privacyView = (DriveModePrivacyView) findViewById(R.id.drivemode_privacy_view);
        // Passing false starts the checkbox unchecked, so the start button is dimmed and ignored
        // until the user ticks it.
        this.privacyView.initView(0, this.privacyViewListener, false);
        applyDisplaySettings();
    }
}
