/*
 * Turns adapter-state and connection broadcasts into calls on BluetoothAutoEnterManager and
 * DriveModeBtManager. Adapter on and off transitions notify DriveModeBtManager. Adapter-level
 * connection state goes to handleConnectState, while A2DP and headset profile state go to
 * handleProfileState, which also looks at the previous state. Instances keep no state, and the
 * service creates a new one for each intent.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.manager.BluetoothAutoEnterManager;

/**
 * connect broadcast manager
 *
 */
public class BtConnectBroadcastManager {
    private static final String TAG = "BtConnectBroadcastManager";

    /**
     * 蓝牙连接广播处理
     *
     * @param intent 广播intent
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        VaLog.verbose(TAG, "Action:{}", action);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Missing extras default to BluetoothDevice.ERROR, which is neither STATE_ON nor
            // STATE_OFF, so a broadcast without a state triggers nothing below.
            int previousState = SecureIntentUtil.safeGetIntExtra(intent,
                    BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothDevice.ERROR);
            int state =
                    SecureIntentUtil.safeGetIntExtra(intent, BluetoothAdapter.EXTRA_STATE, BluetoothDevice.ERROR);
            VaLog.d(TAG, "previousState:{}, state:{}", previousState, state);
            // handleBtClose runs for every OFF broadcast, even one whose previous state was also
            // OFF.
            if (state == BluetoothAdapter.STATE_OFF) {
                BluetoothAutoEnterManager.getInstance().handleBtClose();
            }
            // The change notification needs ON or OFF and a differing previous state. For example,
            // TURNING_OFF to OFF calls both handleBtClose and onBtActionStateChanged(OFF), while
            // ON to TURNING_OFF calls neither.
            if ((state == BluetoothAdapter.STATE_ON ||
                    state == BluetoothAdapter.STATE_OFF) && state != previousState) {
                VaLog.d(TAG, "BT action state changed.");
                DriveModeBtManager.getInstance().onBtActionStateChanged(state);
            }
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(
                    intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            if (device == null) {
                VaLog.error(TAG, "bluetooth device is null");
                return;
            }
            // The previous connection state is only logged; handleConnectState decides from the
            // current state alone.
            int previousState = SecureIntentUtil.safeGetIntExtra(
                    intent, BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, BluetoothDevice.ERROR);
            int state = SecureIntentUtil.safeGetIntExtra(
                    intent, BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothDevice.ERROR);
            VaLog.d(TAG, "previousConnState:{}, connState:{}", previousState, state);
            handleConnectState(state, device);
        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // 这两个广播中的状态码与profile中状态码相同
            BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(
                    intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            if (device == null) {
                VaLog.error(TAG, "bluetooth device is null");
                return;
            }
            // Missing extras default to 0, which is BluetoothProfile.STATE_DISCONNECTED, so an
            // intent without a state is treated as a disconnect from a non-connecting state.
            int previousState = SecureIntentUtil.safeGetIntExtra(intent,
                    BluetoothProfile.EXTRA_PREVIOUS_STATE, 0);
            int state = SecureIntentUtil.safeGetIntExtra(intent, BluetoothProfile.EXTRA_STATE, 0);
            VaLog.d(TAG, "previousState:{}, state:{}", previousState, state);
            handleProfileState(previousState, state, device);
        } else {
            VaLog.verbose(TAG, "action ignore");
        }
    }

    /**
     * 针对 BluetoothProfile 相关广播进行进出车状态维护
     * @param previousState 之前状态
     * @param state 当前状态
     * @param device 蓝牙设备
     */
    public final void handleProfileState(int previousState, int state, BluetoothDevice device) {
        // Maps the profile state to connect or disconnect handling; connecting and disconnecting
        // states are only logged.
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                VaLog.verbose(TAG, "state:BluetoothProfile STATE_CONNECTED");
                BluetoothAutoEnterManager bluetoothAutoEnterManager =
                        BluetoothAutoEnterManager.getInstance();
                // The "bluetooth" argument is the source tag passed to handleBtConnected; the
                // adapter path passes the same tag.
                bluetoothAutoEnterManager.handleBtConnected("bluetooth", device);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                VaLog.verbose(TAG, "state:BluetoothProfile STATE_DISCONNECTED");
                // A disconnect that comes straight from CONNECTING is not passed on, so a
                // connection that never completed does not reach handleBtDisconnected.
                if (previousState != BluetoothProfile.STATE_CONNECTING) {
                    BluetoothAutoEnterManager.getInstance().handleBtDisconnected(device);
                } else {
                    VaLog.d(TAG, "previous state is connecting");
                }
                break;
            default:
                VaLog.verbose(TAG, "state:{}", state);
                break;
        }
    }

    /**
     * 蓝牙连接状态处理
     *
     * @param connState 连接状态
     * @param bluetoothDevice 蓝牙设备
     */
    public final void handleConnectState(int connState, BluetoothDevice bluetoothDevice) {
        // Unlike handleProfileState, every DISCONNECTED is forwarded here without checking the
        // previous state.
        switch (connState) {
            case BluetoothProfile.STATE_DISCONNECTED:
                VaLog.verbose(TAG, "state:STATE_DISCONNECTED");
                // 断开蓝牙
                BluetoothAutoEnterManager.getInstance().handleBtDisconnected(bluetoothDevice);
                break;
            case BluetoothProfile.STATE_CONNECTING:
                VaLog.verbose(TAG, "state:STATE_CONNECTING");
                break;
            case BluetoothProfile.STATE_CONNECTED:
                VaLog.verbose(TAG, "state:STATE_CONNECTED");
                // 连接蓝牙
                BluetoothAutoEnterManager bluetoothAutoEnterManager =
                        BluetoothAutoEnterManager.getInstance();
                bluetoothAutoEnterManager.handleBtConnected("bluetooth", bluetoothDevice);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                VaLog.verbose(TAG, "state:STATE_DISCONNECTING");
                break;
            default:
                VaLog.verbose(TAG, "state:{}", connState);
                break;
        }
    }

    /**
     * 蓝牙连接状态监听器
     *
     */
    public interface ConnectEventListener {
        /**
         * 蓝牙状态变更
         * @param state 状态
         */
        void onBtActionStateChanged(int state);
    }
}
