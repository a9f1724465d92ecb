/*
 * Acts as an entry activity that turns an incoming intent into a drive-mode enter request, and it
 * finishes itself on every path without showing its own UI. onCreate first runs gating checks: two
 * silent checks, no drive-mode support, PC cast mode and a null intent. If any check hits, it
 * finishes without entering drive mode. Otherwise handleDriveModeActionEvent looks at the "type"
 * extra. A non-empty type goes straight to DriveModeManager with the device address. An empty type
 * falls through to handleBtDeviceEnter, which reads the Bluetooth device type and takes either the
 * bracket or the generic path.
 */
package com.huawei.vassistant.drivemode.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class DriveModeEnterActivity extends SafeActivity {
    /**
     * Only an absent or empty "type" extra is treated as a Bluetooth-triggered start. Any other
     * value, for example "quick_switch", is passed on unchanged as the enter type.
     */
    public final void handleDriveModeActionEvent(Intent intent) {
        VaLog.d("CallbackActivity", "handleDriveModeActionEvent");
        String enterType = SecureIntentUtil.safeGetStringExtra(intent, "type", "");
        if (TextUtils.isEmpty(enterType)) {
            handleBtDeviceEnter(intent);
        } else {
            VaLog.d("CallbackActivity", "enterType={}", enterType);
            // Only the quick_switch type records a start report here. Other explicit types go to
            // the manager without one.
            if ("quick_switch".equals(enterType)) {
                CommonOperationReport.setStartType("17");
                CommonOperationReport.reportInnerAssistantStart();
            }
            String deviceAddress = SecureIntentUtil.safeGetStringExtra(intent, "deviceAddress", "");
            // Makes sure the manager always receives a non-null address, with "" meaning no
            // particular device.
            if (deviceAddress == null) {
                deviceAddress = "";
            }
            // The manager returns early with no effect if drive mode is already on.
            DriveModeManager.getInstance().changeDriveModeStateForDevice(true, enterType, deviceAddress);
        }
    }

    public final void handleBtDeviceEnter(Intent intent) {
        // A missing extra defaults to 0, so the enter type stays "other".
        int btType = SecureIntentUtil.safeGetIntExtra(intent, "bt_device_type_info", 0);
        VaLog.d("CallbackActivity", "btType={}", btType);
        String enterType = "other";
        // 设备类型为1时按支架方式处理
        if (btType == 1) {
            enterType = "bracket";
        }
        if (TextUtils.equals(enterType, "bracket")) {
            CommonOperationReport.setStartType("6");
            CommonOperationReport.reportInnerAssistantStart();
            // All three switches must be on: privacy agreed, Bluetooth auto-enter and bracket
            // detection. Otherwise only the start report above is made.
            if (PrivacyHelper.isPrivacyAgreed()
                && DriveModeBtManager.isBtAutoEnterEnabled()
                && DriveModeBtManager.isBracketDetectEnabled()) {
                BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(intent,
                    "bt_device_info", BluetoothDevice.class);
                // A null device ends the bracket path silently after the report.
                if (device != null) {
                    VaLog.d("CallbackActivity", "bracket device:{}",
                        BluetoothUtil.getDeviceDescription(device));
                    BluetoothAutoEnterManager.getInstance().handleBtConnected(enterType, device);
                }
            } else {
                VaLog.d("CallbackActivity", "privacy disagreed or switch off");
            }
        } else {
            // The generic path reports its own start code and then enters drive mode directly,
            // with enter type "other".
            CommonOperationReport.setStartType("14");
            CommonOperationReport.reportInnerAssistantStart();
            // When drive mode is already on, the float UI is opened instead. changeDriveModeState
            // would return early for an unchanged state, so this request would otherwise do
            // nothing visible.
            if (DriveModeManager.getInstance().isInDriveMode()) {
                VaLog.d("CallbackActivity", "start float ui by tips");
                ModeUtils.startFloatUi(0);
            } else {
                DriveModeManager.getInstance().changeDriveModeState(true, enterType);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d("CallbackActivity", "onCreate");
        // Each gate calls finish() before returning, so the activity never stays on screen.
        if (HiCarBusinessUtil.checkHiCarExit() || PrivacyBaseUtil.isOnStartupPage(this)) {
            // 如果当前在HiCar或启动页，此Activity静默不做处理。
            VaLog.d("CallbackActivity", "is in HiCar or is on StartupPage");
            finish();
            return;
        }
        if (!PropertyUtil.isSupportDriveMode()) {
            VaLog.d("CallbackActivity", "no support drive mode");
            finish();
            return;
        }
        // Unlike the silent gates above, PC cast mode shows a dialog before finishing.
        if (VaUtils.isPcCastModeSet()) {
            VaLog.d("CallbackActivity", "is in pc cast mode, return.");
            DriveModeUtil.showPcCastModeDialog(true);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            VaLog.d("CallbackActivity", "intent is null");
            finish();
            return;
        }
        handleDriveModeActionEvent(intent);
        // Finishes once the request is handed off.
        finish();
    }
}
