/*
 * Keeps the cloud record of this device's name in step with the local device name. syncDeviceInfo
 * first checks the account login. If the account is logged out, it waits for login through
 * accountListener and drops the network listener. Once the account is logged in, it fetches the
 * account's device list, compares the first entry's name with the local one, and sends an update
 * when they differ. When the list is empty, networkConsumer is registered so that a reconnect
 * reruns the whole sync. The network listener is removed again once the names match or an update
 * succeeds.
 */
package com.huawei.vassistant.phonebase.memory.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 设备信息同步
 *
 */
public class DeviceInfoSyncTask {
    private static final String TAG = "DeviceInfoSyncTask";

    /**
     * Held in a final field so that registerListener and unregisterListener receive the same
     * object instance.
     */
    public final Consumer<Boolean> networkConsumer = enable -> onNetworkChange(enable);
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean newState) {
            VaLog.d(TAG, "onLoginChange:{}", newState);
            // Only a change to logged in starts work. The listener then unregisters itself, so
            // later login changes do nothing until startRegisterAccount runs again.
            if (newState) {
                syncDeviceInfo();
                stopRegisterAccount();
            }
        }

        @Override
        public void onAccountChange(@NonNull HmsAccountBean value) {
            VaLog.d(TAG, "onAccountChange");
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean value) {
            VaLog.d(TAG, "onAccountRefresh");
        }
    };

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first
     * getInstance call, and class initialization runs once. The holder is public, so INSTANCE can
     * also be read directly.
     */
    public static class SingletonHolder {
        public static final DeviceInfoSyncTask INSTANCE = new DeviceInfoSyncTask();

        public static DeviceInfoSyncTask getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static DeviceInfoSyncTask getInstance() {
        return DeviceInfoSyncTask.SingletonHolder.getInstance();
    }

    /**
     * 同步设备信息到云侧
     */
    public void syncDeviceInfo() {
        // Without a login the device list is not queried. Waiting switches to the account
        // listener, and the network listener is removed so that reconnects do not start syncs that
        // would stop here again.
        boolean loginStatus = InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
        if (!loginStatus) {
            VaLog.e(TAG, "account not login");
            startRegisterAccount();
            stopRegisterNetworkStatus();
            return;
        }

        // This callback object is later passed to updateDeviceInfo as well, so it receives both
        // the query result in onQueryResult and the update outcome in onModifyResult.
        VoiceRouter.createService(MemoryManagerService.Model.class).getAccountDeviceList(
            new MemoryManagerService.DeviceOperationCallBack() {
                @Override
                public void onQueryResult(List<MemoryDeviceBean> deviceInfoList, boolean isResultSuccess) {
                    // A null list returns with both listeners left as they are; isResultSuccess is
                    // not checked anywhere in this method.
                    if (deviceInfoList == null) {
                        return;
                    }
                    VaLog.d(TAG, "onQueryCurrentDevice size :{}", deviceInfoList.size());
                    if (deviceInfoList.size() > 0) {
                        // Only the first entry is compared, taken as this device's cloud record.
                        MemoryDeviceBean remoteDevice = deviceInfoList.get(0);
                        MemoryDeviceBean localDevice = PropertyUtil.getCurrentDeviceInfoByDefault();
                        // TextUtils.equals treats two nulls as equal. For example, remote "Phone
                        // A" and local "Phone B" give changed = true, and the remote bean is
                        // renamed to "Phone B" and sent back.
                        boolean changed = !TextUtils.equals(remoteDevice.getDeviceName(), localDevice.getDeviceName());
                        if (changed) {
                            VaLog.d(TAG, "deviceName changed, start to update");
                            remoteDevice.setDeviceName(localDevice.getDeviceName());
                            VoiceRouter.createService(MemoryManagerService.Model.class).updateDeviceInfo(this, Optional.of(remoteDevice));
                        } else {
                            VaLog.d(TAG, "deviceName not changed");
                            // 设备名未变更 停止监听网络
                            stopRegisterNetworkStatus();
                        }
                    } else {
                        // 设备不存在 启动网络监听
                        startRegisterNetworkStatus();
                    }
                }

                // If the update fails, the network listener stays registered, so the next
                // reconnect repeats the query and comparison.
                @Override
                public void onModifyResult(boolean isResultSuccess, Optional<MemoryDeviceBean> device) {
                    device.ifPresent(deviceData ->
                        VaLog.d(TAG, "onModifyResult isEnable:{}", deviceData.isMemoryEnable())
                    );
                    if (isResultSuccess) {
                        // 更新设备名成功停止监听网络
                        stopRegisterNetworkStatus();
                    }
                }
            }, true);
    }

    /**
     * Reached through networkConsumer. Only a connected state reruns the sync; a disconnect is
     * just logged.
     */
    public final void onNetworkChange(Boolean isConnected) {
        VaLog.d(TAG, "networkConsumer {}", isConnected);
        // 网络恢复
        if (isConnected) {
            syncDeviceInfo();
        }
    }

    public final void startRegisterAccount() {
        VaLog.d(TAG, "startRegisterAccount");
        VoiceRouter.createService(HmsService.class).registerAccountListenerSimple(accountListener);
    }

    public final void startRegisterNetworkStatus() {
        VaLog.d(TAG, "startRegisterNetworkStatus");
        VaNetWorkUtil.registerListener(networkConsumer);
    }

    /**
     * Pairs with startRegisterAccount; it passes the same accountListener instance to the
     * unregister call.
     */
    public final void stopRegisterAccount() {
        VaLog.d(TAG, "stopRegisterAccount");
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    public final void stopRegisterNetworkStatus() {
        VaLog.d(TAG, "stopRegisterNetworkStatus");
        VaNetWorkUtil.unregisterListener(networkConsumer);
    }
}
