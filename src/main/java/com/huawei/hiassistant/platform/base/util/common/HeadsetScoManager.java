package com.huawei.hiassistant.platform.base.util.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Bluetooth headset state as the SDK's audio paths need it: SCO (voice call stream) and A2DP
 * (media stream).
 */
public class HeadsetScoManager {
    private static final String TAG = "HeadsetScoManager";

    private HeadsetScoManager() {
    }

    private static class InstanceHolder {
        private static final HeadsetScoManager INSTANCE = new HeadsetScoManager();
    }

    public static HeadsetScoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isScoConnected() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    public boolean isA2dpConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            KitLog.warn(TAG, "isA2dpConnected no permission");
            return false;
        }
    }

    public boolean isBluetoothConnected() {
        return isScoConnected() || isA2dpConnected();
    }
}
