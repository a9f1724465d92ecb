/*
 * Listens for Bluetooth adapter state broadcasts and calls the OnBluetoothOff handler given at
 * construction when the adapter reports it is off. Broadcasts with no context, no action or a
 * different action are logged and ignored.
 */
package com.huawei.wakeup.coordination.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.wakeup.coordination.utils.Logger;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver";

    private OnBluetoothOff doWhenBluetoothOff;

    public BluetoothReceiver(OnBluetoothOff doWhenBluetoothOff) {
        this.doWhenBluetoothOff = doWhenBluetoothOff;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive");
        if (intent == null || context == null) {
            Logger.warn(TAG, "no intent or context");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.warn(TAG, "action is empty");
            return;
        }
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {
            Logger.warn(TAG, "action not equal");
            return;
        }

        try {
            // A broadcast without the state extra falls back to 0, which is not STATE_OFF, so it
            // triggers nothing.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (blueState == BluetoothAdapter.STATE_OFF) {
                Logger.info(TAG, "Bluetooth turned off, now unbind nearby.");
                // A RuntimeException thrown here, whether by the handler or because no handler was
                // given, is caught below and only logged.
                doWhenBluetoothOff.handleBluetoothOff();
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "Get error when get bluetooth close broadcast.");
        }
    }

    public interface OnBluetoothOff {
        void handleBluetoothOff();
    }
}
