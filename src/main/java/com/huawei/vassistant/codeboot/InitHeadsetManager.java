/*
 * At boot, asks the default Bluetooth adapter whether the headset profile is connected and creates
 * the HeadsetManager singleton only in that case. It then asks VoiceRouter to create the
 * QueryBtDevice service whatever the headset state was.
 */
package com.huawei.vassistant.codeboot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetManager;

/**
 * 蓝牙耳机初始化
 *
 */
public class InitHeadsetManager implements Runnable {
    @Override
    public void run() {
        // 获取bth适配器
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // 判断是否连接上蓝牙设备
        int headsetState;
        try {
            headsetState = btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            VaLog.e("InitHeadsetManager", "getProfileConnectionState SecurityException");
            // A missing Bluetooth permission is treated as disconnected, so startup continues and
            // only the headset singleton is skipped.
            headsetState = BluetoothProfile.STATE_DISCONNECTED;
        }
        if (headsetState == BluetoothProfile.STATE_CONNECTED) {
            // 已配对蓝牙连接耳机状态初始化
            HeadsetManager.getInstance();
        }
        VoiceRouter.createService(QueryBtDevice.class);
    }
}
