/*
 * Handles a start intent from Bluetooth. It passes the Bluetooth start flag and the wideband
 * speech flag to the module controller. Then, unless a call is ringing, it wakes the screen if it
 * is off, launches the assistant UI, and initializes the service with start mode 5 once privacy
 * has been agreed.
 */
package com.huawei.ziri.startmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.vassistant.util.PrivacyUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.TelephoneMgr;

/**
 * BluetoothMode class, used for doing bluetooth intent from ziri framework
 *
 */
public class BluetoothMode extends BaseMode {

    private static final String TAG = "BluetoothMode";

    /**
     * call this constructor to init bluetooth mode
     *
     * @param context
     * @param moduleController
     */
    public BluetoothMode(Context context, ModuleController moduleController) {
        super(context, moduleController);
    }

    @Override
    public void process(Intent intent) {
        // Both flags default to false when absent and are still put in the bundle, so the
        // controller always gets explicit values.
        boolean isBTStart =
                intent.getBooleanExtra("com.huawei.vassistant.extra.SERVICE_START_FROMBT", false);
        boolean isWbs = intent.getBooleanExtra("bt_wbs_info", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.huawei.vassistant.extra.SERVICE_START_FROMBT", isBTStart);
        bundle.putBoolean("bt_wbs_info", isWbs);
        mModuleController.setBtParams(bundle);
        int startMode = 5;
        processBluetooth(startMode, isBTStart);
        VALog.d(TAG, "process->onther processBluetooth");
    }

    @Override
    public int getMode() {
        return 5;
    }

    @Override
    public void destroy() {
    }

    /**
     * process bluetooth start: wake the screen, start the UI and init the service
     *
     * @param startMode
     * @param bluetoothStart
     */
    private void processBluetooth(int startMode, boolean bluetoothStart) {
        VALog.d(TAG, "processBluetooth ... :" + startMode);
        // A ringing call ends processing here, after the Bluetooth parameters have already reached
        // the controller.
        if (TelephoneMgr.getInstance().isCallRinging()) {
            return;
        }
        PowerManager pm = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE));
        // The interactive state is read before waking, so the UI learns whether the screen was on
        // when the intent arrived.
        boolean isScreenOn = pm.isInteractive();
        if (!isScreenOn) {
            PowerManagerEx.wakeUp(pm, SystemClock.uptimeMillis(), "wakeUp");
        }
        VALog.d(TAG, "processBluetooth after isScreenOn = " + isScreenOn);
        ModeUtils.startVAssistantUI(startMode, bluetoothStart, isScreenOn);
        boolean hasPrivacyAgreed = PrivacyUtil.hasPrivacyAgreed();
        // Without privacy consent the UI still starts, but the service is not initialized.
        if (hasPrivacyAgreed) {
            mModuleController.doServiceInitial(startMode);
        }
    }
}
