/*
 * Registers the app's Bluetooth receivers and decides which Bluetooth broadcasts are worth
 * forwarding to BtBroadcastService. registerBtBroadcast sets up a receiver for bond and
 * adapter-state actions that is never stored. It also sets up a connection-state receiver, kept in
 * the static receiver field only while the cached address set is non-empty, and a receiver for a
 * whitelist-backup action that replaces that cache and registers or unregisters the connection
 * receiver to match. AssistBluetoothReceiver filters on user, on relevance through checkBtIntent
 * and on foreground state, then starts the service with a copy of the intent.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.data.BtCachedData;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.ArrayList;

/**
 * bt broadcast register
 *
 */
public class BtBroadcastRegister {
    private static final String TAG = "BtBroadcastRegister";
    /**
     * Holds the registered connection-state receiver; null means it is not registered, and
     * registerConnectReceiver and unregisterConnectReceiver both test and update it.
     */
    public static AssistBluetoothReceiver receiver;

    /**
     * 判断action指定的广播是否和蓝牙相关
     *
     * @param intent intent
     * @return true:与蓝牙广播相关
     */
    public static boolean isBtIntentRelevant(Intent intent) {
        return checkBtIntent(intent);
    }

    /**
     * 启用蓝牙连接广播接收器
     */
    public static void ensureConnectReceiver() {
        // Delegates to registerConnectReceiver, so calling it while receiver is already set does
        // nothing.
        registerConnectReceiver();
    }

    /**
     * 撤销蓝牙连接广播接收器
     */
    public static void disableConnectReceiver() {
        unregisterConnectReceiver();
    }

    /**
     * Bond broadcasts are always relevant. Adapter-state broadcasts are relevant only when the
     * main process is running or drive mode is on. The three connection actions are relevant only
     * for a device whose address is in the cached set. Any other action returns false. For
     * example, an A2DP connection broadcast for an address that is not cached returns false.
     */
    public static boolean checkBtIntent(Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            return true;
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Drive-mode info is loaded from the app context on each call, so the check uses the
            // current stored value.
            boolean isInDriveMode =
                    DriveModeInfo.loadDriveModeInfo(AppConfig.getAppContext()).isInDriveMode();
            boolean isMainProcessExisted = ProcessUtil.isProcessRunning("com.huawei.vassistant");
            VaLog.verbose(TAG, "isInDriveMode: {}, isMainProcessExisted: {}",
                    isInDriveMode, isMainProcessExisted);
            // 主进程不存在 且 不在车模时，不做后续处理
            if (!isMainProcessExisted && !isInDriveMode) {
                VaLog.i(TAG, "bt state is unValid for main process is not existed and not in driveMode!");
                return false;
            }
            return true;
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = SecureIntentUtil.safeGetParcelableExtraAs(
                    intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            // A null device or an empty address returns false without consulting the cache.
            if (device != null && !TextUtils.isEmpty(device.getAddress())) {
                ArraySet<String> getAdds = BtCachedData.getCachedAddrs();
                VaLog.verbose(TAG, "device.getAddress(): {}, getAdds: {}",
                        device.getAddress(), getAdds);
                // Relevance is an exact string match of the device address against the cached
                // address set.
                return getAdds.contains(device.getAddress());
            } else {
                VaLog.i(TAG, "bt state is unValid for not autoEnterBt!");
                return false;
            }
        } else {
            VaLog.i(TAG, "bt state is unValid for unSupport btState!");
            return false;
        }
    }

    /**
     * 注册蓝牙连接广播接收器
     */
    public static void registerConnectReceiver() {
        // 判断当前广播接收器是否已注册
        if (receiver != null) {
            return;
        }

        // This filter holds only the connection actions, so registering or unregistering this
        // receiver leaves the bond and adapter-state receiver untouched.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        receiver = new AssistBluetoothReceiver();
        // The permission argument restricts delivery to senders holding BLUETOOTH, and the null
        // scheduler runs onReceive on the main thread.
        AppConfig.getAppContext().registerReceiver(receiver,
                filter, Manifest.permission.BLUETOOTH, null);
    }

    /**
     * 注册蓝牙广播接收器
     */
    public static void registerBtBroadcast() {
        VaLog.d(TAG, "registerBtBroadcast");
        // When drive mode is unsupported, none of the three receivers is registered.
        if (!PropertyUtil.isSupportDriveMode()) {
            VaLog.d(TAG, "Not support drive mode");
            return;
        }
        Context context = AppConfig.getAppContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // This instance is not kept in receiver, so unregisterConnectReceiver never removes it.
        AssistBluetoothReceiver bondBluetoothReceiver = new AssistBluetoothReceiver();
        context.registerReceiver(bondBluetoothReceiver,
                filter, Manifest.permission.BLUETOOTH, null);
        // At startup the connection receiver is added only when addresses are already cached;
        // otherwise the backup broadcast below can add it later.
        if (!BtCachedData.getCachedAddrs().isEmpty()) {
            registerConnectReceiver();
        }

        IntentFilter cacheFilter = new IntentFilter();
        cacheFilter.addAction("com.huawei.vassistant.backupAutoEnterWhiteList");
        // Only senders holding the named vassistant permission can deliver this action.
        context.registerReceiver(new SafeBroadcastReceiver() {
            @Override
            public void onReceiveMsg(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.equals(action, "com.huawei.vassistant.backupAutoEnterWhiteList")) {
                    ArrayList<String> autoEnterWhiteListBtAddress =
                            SecureIntentUtil.safeGetStringArrayListExtra(intent, "car_bluetooth_addr");
                    VaLog.verbose(TAG, "backupAutoEnterWhiteList autoEnterWhiteListBtAddress: {}",
                            autoEnterWhiteListBtAddress);
                    // The whole cache is replaced by the list from the extra. A non-empty result
                    // then registers the connection receiver, and an empty list unregisters it, so
                    // connection broadcasts stop being received.
                    BtCachedData.replaceCachedAddrsFromList(autoEnterWhiteListBtAddress);
                    if (!BtCachedData.getCachedAddrs().isEmpty()) {
                        ensureConnectReceiver();
                    } else {
                        BtBroadcastRegister.disableConnectReceiver();
                    }
                }
            }
        }, cacheFilter, "com.huawei.vassistant.permission.BTBROADCAST_SERVICE", null);
    }

    /**
     * 取消注册蓝牙广播接收器
     */
    public static void unregisterConnectReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here it is caught and logged, and the assignment to null is skipped.
        try {
            if (receiver != null) {
                AppConfig.getAppContext().unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (IllegalArgumentException ignored) {
            VaLog.i(TAG, "unRegisterBlueDeviceStateReceiver error");
        }
    }

    /**
     * Shared by both receiver registrations and acts as the gate before BtBroadcastService is
     * started.
     */
    public static class AssistBluetoothReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "onReceive intent is null!");
                return;
            }

            // Only acts when the foreground user is the owner user.
            int currentUserId = ActivityManagerEx.getCurrentUser();
            int userMainId = UserHandleEx.getIdentifier(UserHandleEx.OWNER);
            if (currentUserId != userMainId) {
                VaLog.i(TAG,"The current user is not main user");
                return;
            }

            //当前用户与app运行的进程userId不一致，直接返回
            int uid = Process.myUid();
            // Also requires this process to run under that same user, so a copy running for
            // another user returns here.
            int userId = UserHandleEx.getUserId(uid);
            if (userId != currentUserId) {
                VaLog.i(TAG, "The user id is not equal, userId ={}  currentUserId={}",
                        userId, currentUserId);
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.error(TAG,"onReceive action is null!");
                return;
            }

            // 判断action指定的广播是否和蓝牙相关，不相关时直接返回
            if (!BtBroadcastRegister.isBtIntentRelevant(intent)) {
                return;
            }

            // The service is not started when ProcessUtil.isAppInForeground() returns true.
            if (ProcessUtil.isAppInForeground()) {
                VaLog.i(TAG,"Do not start service for current process is background");
                return;
            }

            VaLog.d(TAG, "AssistBluetoothReceiver start service, userId = {} currentUserId = {}",
                    userId, currentUserId);

            // The copy keeps the original action and extras, and the explicit package and class
            // make it address only BtBroadcastService.
            Intent sendIntent = new Intent(intent);
            sendIntent.setPackage("com.huawei.vassistant");
            sendIntent.setClass(AppConfig.getAppContext(), BtBroadcastService.class);
            AmsUtil.startServiceSafely(AppConfig.getAppContext(), sendIntent, TAG);
        }
    }
}
