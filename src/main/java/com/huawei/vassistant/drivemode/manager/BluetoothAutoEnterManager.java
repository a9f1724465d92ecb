/*
 * Singleton that turns Bluetooth connect, disconnect and close events into drive-mode actions. A
 * connection that DriveModeBtManager allows is recorded as the current auto-enter device. If drive
 * mode is off, the entry flow runs on the main-thread handler: a locked keyguard gets a
 * notification, otherwise the device enters directly or is asked through AutoEnterConfirmDialog.
 * Tapping the notification resumes that same confirm step. Disconnect and Bluetooth-off events
 * either cancel pending prompts or leave drive mode when Bluetooth or a bracket started it. The
 * notification and the dialog wrapper are created once and reused.
 */
package com.huawei.vassistant.drivemode.manager;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.drivemode.common.util.DriveModeReportUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * Bluetooth auto-entry to drive mode
 *
 */
public class BluetoothAutoEnterManager {
    private static final String TAG = "BluetoothAutoEnterManager";

    /**
     * Main-looper handler. Connect, disconnect and close events post their follow-up work here, so
     * prompts and exits run on the UI thread.
     */
    public Handler handler;

    public DriveModeKeyguardNotification keyguardNotification;

    public AutoEnterConfirmDialog confirmDialog;

    public static BluetoothAutoEnterManager instance;

    /**
     * Gets an object of the BluetoothAutoEnterManager class.
     */
    public static synchronized BluetoothAutoEnterManager getInstance() {
        if (instance == null) {
            instance = new BluetoothAutoEnterManager();
        }
        return instance;
    }

    public BluetoothAutoEnterManager() {
        handler = new Handler(Looper.getMainLooper());
        // Creating the singleton also starts DriveModeManager, so the first getInstance() call has
        // that side effect.
        DriveModeManager.getInstance().startDriveModeManager();
    }

    /**
     * Procedure for entering drive mode.
     */
    public final void enterDriveMode() {
        // Type and address come from DriveModeBtManager rather than from parameters. Entry
        // therefore uses whatever that manager holds when this runs, including after a delayed
        // dialog confirm or notification tap.
        String type = DriveModeBtManager.getInstance().getAutoEnterType();
        String deviceAddress = DriveModeBtManager.getInstance().getAutoEnterDeviceAddr();
        DriveModeManager.getInstance().changeDriveModeStateForDevice(true, type, deviceAddress);
    }

    /**
     * Procedure for exiting drive mode.
     */
    public final void exitDriveMode() {
        // Exits with the bluetooth source label. Used for both a disconnect and Bluetooth turning
        // off.
        DriveModeManager.getInstance().changeDriveModeState(false, "bluetooth");
    }

    /**
     * Process the auto-entry drive mode confirm event.
     */
    public final void handleAutoEnterConfirm() {
        VaLog.d(TAG, "handleAutoEnterConfirmEvent");
        // Devices that may auto-enter skip the dialog; all others see the confirm dialog first.
        if (DriveModeBtManager.getInstance().canAutoEnterCarBt()) {
            enterDriveMode();
        } else {
            showConfirmDialog();
        }
    }

    public final void handleAutoEnterDriveMode() {
        VaLog.d(TAG, "handleAutoEnterDriveModeEvent");
        // On a locked screen a notification is shown instead of a dialog. Tapping it later
        // continues at handleAutoEnterConfirm.
        if (KeyguardUtil.checkKeyguardLocked()) {
            showKeyguardNotification();
        } else {
            handleAutoEnterConfirm();
        }
    }

    /**
     * Process the Bluetooth close event.
     */
    public void handleBtClose() {
        // Drive mode is exited only when Bluetooth or a bracket started it. Otherwise any pending
        // notification or dialog is removed instead.
        if (isInDriveMode() && isLaunchedByBt()) {
            VaLog.d(TAG, "handleBTCloseEvent: should exit drive mode");
            handler.post(() -> exitDriveModeOnBtClose());
        } else {
            VaLog.d(TAG, "handleBTCloseEvent: is not in driveMode or is not launch by BT");
            handler.post(() -> cancelPromptsOnBtClose());
        }
    }

    /**
     * Handle the Bluetooth connection event.
     *
     * @param type BT type.
     * @param device Bluetooth device
     */
    public void handleBtConnected(String type, BluetoothDevice device) {
        VaLog.d(TAG, "handleBTConnectedEvent");
        // A disallowed device is dropped before anything is recorded. PC cast mode likewise stops
        // the flow before recording, and shows the cannot-enter dialog directly rather than
        // through the handler.
        if (!DriveModeBtManager.getInstance().isAllowEnter(type, device)) {
            VaLog.d(TAG,  "handleBTConnectedEvent: no allow enter");
            return;
        }
        if (VaUtils.isPcCastModeSet()) {
            VaLog.d(TAG,  "handleBTConnectedEvent: in pc cast mode, return.");
            DriveModeUtil.showPcCastModeDialog(true);
            return;
        }

        // The type and address are recorded for every allowed connection, whether or not drive
        // mode is then entered.
        DriveModeBtManager.getInstance().setCurrentAutoEnterInfo(type, device.getAddress());

        // Already in drive mode with an auto-enter device: only the drive-mode info is switched to
        // this device, with no prompt. In drive mode with a device that may not auto-enter,
        // nothing changes.
        if (isInDriveMode() && DriveModeBtManager.getInstance().canAutoEnterCarBt()) {
            DriveModeManager.getInstance().updateDriveModeInfo(true, type, device.getAddress());
            return;
        }

        // Automatically enter drive mode when no drive mode is entered.
        if (!isInDriveMode()) {
            handler.post(() -> invokeAutoEnterDriveMode());
        } else {
            VaLog.d(TAG, "handleBTConnectedEvent drive mode not need change");
        }
    }

    /**
     * Handle the Bluetooth disconnection event.
     *
     * @param device Bluetooth device
     */
    public void handleBtDisconnected(BluetoothDevice device) {
        VaLog.d(TAG, "handleBTDisconnectedEvent");
        // A null device is ignored entirely, including the address removal at the end.
        if (device == null) {
            VaLog.d(TAG, "handleBTDisconnectedEvent: device is null");
            return;
        }
        VaLog.i(TAG, "device.getAddress()",
                AnonymizeUtils.anonymizeByHalf(device.getAddress()));

        // Three cases. Not in drive mode and this is the pending auto-enter device: prompts are
        // removed. In drive mode started by Bluetooth or a bracket from this same device: drive
        // mode is exited. Anything else, such as a different device disconnecting during drive
        // mode, is ignored.
        if (!isInDriveMode() && DriveModeBtManager.getInstance().isCurrentAutoEnterDevice(device.getAddress())) {
            VaLog.d(TAG, "handleBTDisconnectedEvent: removeNotificationOrDialogIfExist");
            handler.post(() -> removePromptsOnDisconnect());
        } else if (isInDriveMode() && isLaunchedByBt()
                && DriveModeBtManager.getInstance().isCurrDriveModeDevice(device.getAddress())) {
            VaLog.d(TAG,  "handleBTDisconnectedEvent: exitDriveModeByBluetooth");
            handler.post(() -> exitDriveModeOnBtDisconnect());
        } else {
            VaLog.d(TAG,  "handleBTDisconnectedEvent: ignore event ");
        }
        // Runs on the calling thread for every non-null device, whichever branch was taken.
        DriveModeBtManager.getInstance().removeCurrDeviceAddr(device.getAddress());
    }

    /**
     * drive mode check.
     *
     * @return in drive mode
     */
    public final boolean isInDriveMode() {
        return DriveModeManager.getInstance().isInDriveMode();
    }

    /**
     * launch check.
     *
     * @return launched
     */
    public final boolean isLaunchedByBt() {
        return DriveModeManager.getInstance().isBluetoothOrBracketMode();
    }

    /**
     * Thin wrappers used as the tasks posted to the handler.
     */
    public final void exitDriveModeOnBtClose() {
        exitDriveMode();
    }

    public final void cancelPromptsOnBtClose() {
        cancelPrompts();
    }

    public final void invokeAutoEnterDriveMode() {
        handleAutoEnterDriveMode();
    }

    public final void removePromptsOnDisconnect() {
        cancelPrompts();
    }

    public final void exitDriveModeOnBtDisconnect() {
        exitDriveMode();
    }

    /**
     * cancel the  prompts
     */
    public void cancelPrompts() {
        // Either prompt may be null if it was never shown. Each existing prompt is cancelled
        // independently.
        if (keyguardNotification != null) {
            VaLog.d(TAG, "cancelKeyguardNotification");
            keyguardNotification.cancelNotification();
        }

        if (confirmDialog != null) {
            VaLog.d(TAG, "cancelConfirmDialog");
            confirmDialog.dismissDialog();
        }
    }

    public final void showConfirmDialog() {
        VaLog.d(TAG, "showConfirmDialog");
        // When the SDK requires an account and HMS reports no login,
        // ModeUtils.startXiaoyiAppByPrivacy is called instead and no dialog appears.
        if (AppManager.SDK.isRecognizeAccountDemand() && !VoiceRouter.createService(HmsService.class).isLogin()) {
            VaLog.d(TAG,  "showConfirmDialog interrupt, need login account");
            ModeUtils.startXiaoyiAppByPrivacy();
            return;
        }
        // Created once with its listener and then reused. AutoEnterConfirmDialog.show() ignores
        // calls while its dialog is already up.
        if (confirmDialog == null) {
            confirmDialog = new AutoEnterConfirmDialog(AppConfig.getAppContext(),
                    new AutoEnterConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClickPositive() {
                            VaLog.d(TAG, "onDialogClickPositive");
                            // Confirming first adds the current device through
                            // addCurrentAutoEnterDevice, then enters drive mode.
                            DriveModeBtManager.getInstance().addCurrentAutoEnterDevice();
                            invokeStartDriveMode();
                        }

                        @Override
                        public void onClickNegative(boolean isCheckBox) {
                            VaLog.d(TAG, "onDialogClickPositive: isCheckBox={}", isCheckBox);
                            // Declining records a no-disturb device only when the checkbox was
                            // ticked. A cancel arrives here with false and records nothing.
                            if (isCheckBox) {
                                DriveModeBtManager.getInstance().addCurrentNoDisturbDevice();
                            }
                        }
                    });
        }
        confirmDialog.show();
    }

    private void invokeStartDriveMode() {
        enterDriveMode();
    }

    public final void showKeyguardNotification() {
        VaLog.d(TAG, "showKeyguardNotification");
        // Created once and reused. Every call shows it again and reports event 1; a click reports
        // event 2.
        if (keyguardNotification == null) {
            keyguardNotification = new DriveModeKeyguardNotification(
                    new DriveModeKeyguardNotification.KeyguardNotificationListener() {
                        @Override
                        public void onNotificationClick(boolean isPressed) {
                            VaLog.d(TAG, "onNotificationClick");
                            invokeHandleAutoEnterConfirm();
                            DriveModeReportUtil.reportNotificationEvent(2);
                        }

                        @Override
                        public void onNotificationRemove() {
                            VaLog.d(TAG, "onNotificationRemove");
                        }
                    });
        }
        keyguardNotification.createAndShowNotification();
        DriveModeReportUtil.reportNotificationEvent(1);
        // Any open confirm dialog is dismissed, so the notification is the only prompt left.
        if (confirmDialog != null) {
            confirmDialog.dismissDialog();
        }
    }

    private void invokeHandleAutoEnterConfirm() {
        handleAutoEnterConfirm();
    }
}
