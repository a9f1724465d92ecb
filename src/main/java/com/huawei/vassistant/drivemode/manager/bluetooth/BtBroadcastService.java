/*
 * A short-lived started service that takes forwarded Bluetooth intents. It checks privacy consent
 * and the auto-enter switch, hands the intent to a background executor and stops itself at once.
 * On the worker thread dispatchAction sends bond actions to a new BtBondBroadcastManager and
 * adapter-state or connection actions to a new BtConnectBroadcastManager.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;

/**
 * bt broadcast service
 *
 */
public class BtBroadcastService extends SafeService {
    private static final String TAG = "BtBroadcastService";

    /**
     * onBind
     *
     * @param intent intent
     * @return ibinder
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VaLog.verbose(TAG, "onBind");
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        VaLog.verbose(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        VaLog.verbose(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.verbose(TAG, "onStartCommand");
        // Both consent and the auto-enter switch are required; otherwise the service stops, and
        // START_NOT_STICKY keeps the system from restarting it.
        if (!PrivacyHelper.isPrivacyAgreed() || !DriveModeBtManager.isBtAutoEnterEnabled()) {
            VaLog.d(TAG, "onStartCommand: not agree privacy or bt enter switch is off");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // stopSelf follows right after queuing, so the queued work runs on the executor thread
        // whether or not the service is still alive.
        AppExecutors.execute(() -> processIntent(intent), "BtBroadcastService");
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    public final void processIntent(Intent intent) {
        dispatchAction(intent);
    }

    public final void dispatchAction(Intent intent) {
        if (intent == null) {
            return;
        }
        // When handleHiCarExit(false, false) returns true, the intent is dropped before its action
        // is read.
        if (HiCarBusinessUtil.handleHiCarExit(false, false)) {
            return;
        }
        String action = intent.getAction();
        VaLog.d(TAG, "receiveAction:{}", action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            VaLog.verbose(TAG, "receiveAction: bond action");
            new BtBondBroadcastManager().handleBondAction(intent);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                || BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            VaLog.verbose(TAG, "receiveAction: connect action");
            new BtConnectBroadcastManager().handleIntent(intent);
        } else {
            VaLog.verbose(TAG, "receiveAction: error action");
        }
    }
}
