/*
 * Handles a bond-state broadcast by checking the intent and the calling uid, reading the device
 * extra, and forwarding the device's current bond state to the matching callback on the
 * DriveModeBtManager singleton. The nested listener interface declares three callbacks with the
 * same names and shapes as those forwards.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * bond event broadcast manager
 *
 */
public class BtBondBroadcastManager {
    private static final String TAG = "BtBondBroadcastManager";

    /**
     * 广播 Action
     *
     * @param intent 广播
     */
    public void handleBondAction(Intent intent) {
        // A null intent is logged and dropped before any field is read.
        if (intent == null) {
            VaLog.error(TAG, "bondAction intent is null");
            return;
        }
        String action = intent.getAction();
        VaLog.verbose(TAG, "Action:{}", action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Outside a binder transaction getCallingUid returns this process's own uid, so direct
        // in-process calls pass; a call handled for another uid returns here without any callback.
        if (Binder.getCallingUid() != Process.myUid()) {
            VaLog.i(TAG, "uid check failed, quit.");
            return;
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(intent,
                    BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            // A missing device extra ends handling, so no bond callback fires.
            if (device == null) {
                return;
            }
            // The state is read with device.getBondState() rather than from the broadcast's
            // bond-state extra, so the callback reflects the state when this line runs.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    VaLog.d(TAG, "state:BOND_NONE");
                    DriveModeBtManager.getInstance().onBtDeviceBondNone(device);
                    break;
                case BluetoothDevice.BOND_BONDING:
                    VaLog.verbose(TAG, "state:BOND_BONDING");
                    DriveModeBtManager.getInstance().onBtDeviceBondBonding(device);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    VaLog.d(TAG, "state:BOND_BONDED");
                    DriveModeBtManager.getInstance().onBtDeviceBondBonded(device);
                    break;
                // Any value other than the three bond constants is only logged.
                default:
                    VaLog.verbose(TAG, "state:{}", device.getBondState());
                    break;
            }
        }
    }

    /**
     * bond event listener
     *
     */
    public interface BondEventListener {
        /**
         * listen BOND_NONE
         *
         * @param bluetoothDevice bt device
         */
        void onBtDeviceBondNone(BluetoothDevice bluetoothDevice);

        /**
         * listen BOND_BONDING
         *
         * @param bluetoothDevice bt device
         */
        void onBtDeviceBondBonding(BluetoothDevice bluetoothDevice);

        /**
         * listen BOND_BONDED
         *
         * @param bluetoothDevice bt device
         */
        void onBtDeviceBondBonded(BluetoothDevice bluetoothDevice);
    }
}
