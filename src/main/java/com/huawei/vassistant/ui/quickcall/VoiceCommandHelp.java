/*
 * Starts assistant wake-up from a Bluetooth headset in start mode 5. All three entry points share
 * a preamble: set start type "6", run checkStartConditions, then set the start mode, record the
 * wake-up time, wake the screen and keep the package alive. startWakeup only requests Bluetooth
 * wake-up. startScoAndWakeup first connects SCO to the device carried in the intent, and startSco
 * only connects. The caller's runnable runs from the HeadsetScoService wake-up callback. Without
 * privacy consent, the two wake-up entry points open the float UI through the privacy path
 * instead.
 */
package com.huawei.vassistant.ui.quickcall;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Optional;

/**
 * 语音命令辅助类
 *
 */
public class VoiceCommandHelp {
    /**
     * 开始唤醒
     *
     * @param context 环境
     * @param runnable runnable
     */
    public static void startWakeup(Context context, Runnable runnable) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startWakeup");
        CommonOperationReport.setStartType("6");
        // Passes true, so the privacy check receives startPrivacy=true in its intent.
        if (!checkStartConditions(context, true)) {
            return;
        }
        // Set only after the checks pass, because checkStartConditions reads the previous mode.
        // Setting 5 first would make its startMode != 5 test always false.
        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().recordWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.keepPackageAlive("com.huawei.vassistant");

        if (PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startBlueToothWakeup");
            HeadsetScoService service = VoiceRouter.createService(HeadsetScoService.class);
            // The runnable is not run here; it runs from the service callback and may be null.
            service.startBlueToothWakeup(() -> runAfterScoWakeup(runnable));
        } else {
            // Without privacy consent, no Bluetooth wake-up is requested and the runnable never
            // runs.
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    /**
     * 开始Sco连接唤醒
     *
     * @param context 环境
     * @param intent 意图启动
     * @param runnable runnable
     */
    public static void startScoAndWakeup(Context context, Intent intent, Runnable runnable) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startScoAndWakeup");
        CommonOperationReport.setStartType("6");
        if (!checkStartConditions(context, true)) {
            return;
        }
        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().recordWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.keepPackageAlive("com.huawei.vassistant");

        if (PrivacyHelper.isPrivacyAgreed()) {
            // The SCO connection is started before the wake-up request, using the device taken
            // from the intent.
            startBlueToothSco(intent);
            VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startBlueToothWakeup");
            HeadsetScoService service = VoiceRouter.createService(HeadsetScoService.class);
            service.startBlueToothWakeup(() -> runAfterScoConnected(runnable));
        } else {
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    /**
     * 开始连接蓝牙sco
     *
     * @param context 环境
     * @param intent 意图启动
     */
    public static void startSco(Context context, Intent intent) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startSco");
        CommonOperationReport.setStartType("6");
        // Passes false for the privacy flag, and this entry takes no runnable.
        if (!checkStartConditions(context, false)) {
            return;
        }

        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().recordWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.keepPackageAlive("com.huawei.vassistant");

        if (PrivacyHelper.isPrivacyAgreed()) {
            // Unlike the wake-up entry points, a missing privacy consent leads to nothing further
            // here: no UI fallback.
            startBlueToothSco(intent);
        }
    }

    public static boolean checkStartConditions(Context context, boolean startPrivacy) {
        if (context == null) {
            return false;
        }

        if (HiCarBusinessUtil.checkHiCarExit() || PrivacyBaseUtil.isOnStartupPage(context)) {
            return false;
        }

        // The flag travels as an extra on a fresh intent, not on the caller's intent.
        Intent intent = new Intent().putExtra("startPrivacy", startPrivacy);
        if (!ZiriUtil.isPassPrivacyAndPermissions(context, 5, intent)) {
            return false;
        }
        if (!PermissionUtil.checkPermissionsWithDialog(context, "IassistantFsActivity",
                false, 5)) {
            return false;
        }

        // A ringing call blocks any start and shows an in-call toast.
        if (VaUtils.isCallRinging()) {
            VaLog.i(VoiceCommandHelp.class.getSimpleName(), " is call ringing now");
            ToastUtils.showInCallErrorToast();
            return false;
        }
        int startMode = VoiceDialog.getStartMode();
        // Rejects a start when a wake-up was recorded recently under another mode. For example, a
        // recent mode 2 wake-up refuses, while a recent mode 5 wake-up lets repeated Bluetooth
        // starts through.
        if (WakeupStateManager.getInstance().isRecentlyWakeup() && startMode != 5) {
            VaLog.i(VoiceCommandHelp.class.getSimpleName(), "is already wakeup by startMode {}", startMode);
            return false;
        }

        return true;
    }

    public static void runAfterScoWakeup(Runnable runnable) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "connect sco success, play sound and start recognition");
        // Optional tolerates a null runnable, so callers may pass none.
        Optional.ofNullable(runnable).ifPresent(Runnable::run);
    }

    public static void runAfterScoConnected(Runnable runnable) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "connect sco success, play sound and start recognition");
        // Same behaviour as runAfterScoWakeup; the two differ only in which entry point registers
        // them.
        Optional.ofNullable(runnable).ifPresent(Runnable::run);
    }

    public static void startBlueToothSco(Intent intent) {
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "startBlueToothSco");
        // When the device is null, both the address and the name fall back to empty strings below.
        BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(intent, "bt_device_info", BluetoothDevice.class);
        VaLog.d(VoiceCommandHelp.class.getSimpleName(), "address= {}", BluetoothUtil.getDeviceDescription(device));
        String deviceAddress = device == null ? "" : device.getAddress();
        String deviceName = device == null ? "" : BluetoothUtil.getDeviceName(device);
        // The name is sanitised before it is reported, both here and for the SCO report.
        CommonOperationReport.setStartDevice(BluetoothUtil.sanitizeDeviceName(deviceName));
        CommonOperationReport.reportInnerAssistantStart();
        HeadsetScoService service = VoiceRouter.createService(HeadsetScoService.class);
        // The address is set before startBlueToothSco so the connection targets this device; it is
        // empty when the intent carried none.
        service.setBluetoothAddress(deviceAddress);
        service.startBlueToothSco();
        CommonOperationReport.reportScoConnect(BluetoothUtil.sanitizeDeviceName(deviceName));
    }
}
