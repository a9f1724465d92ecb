/*
 * Listens for Bluetooth adapter state-change broadcasts and passes the adapter's current on/off
 * state to one listener. Callers switch registration with updateRegistration. The registered flag
 * makes repeated calls with the same flag do nothing. onReceive ignores every other action.
 */
package com.huawei.hiplaysdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiplaysdk.utils.BluetoothUtils2;

public class BluetoothStateReceiver extends BroadcastReceiver {
    public BluetoothStateListener stateListener;

    /**
     * Set only after the register or unregister call returns, so it matches the real registration.
     */
    public boolean registered;

    public BluetoothStateReceiver(BluetoothStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 设置注册或注销
     * @param context 用于注册广播的上下文
     * @param reg true 注册，false 注销
     */
    public void updateRegistration(Context context, boolean reg) {
        // A null context, or a request matching the current state, returns early, so
        // unregisterReceiver is never called twice.
        if (context == null || registered == reg) {
            return;
        }

        if (reg) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(this, filter);
        } else {
            context.unregisterReceiver(this);
        }

        registered = reg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null
            || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        if (stateListener != null) {
            // The state is read from the adapter at this moment, not from the intent extras.
            stateListener.onStateChanged(BluetoothUtils2.isBluetoothEnabled());
        }
    }

    public interface BluetoothStateListener {
        void onStateChanged(boolean enabled);
    }
}
