/*
 * Wraps Bluetooth and audio queries so that callers get a plain fallback value rather than an
 * exception. The device getters catch SecurityException, which the platform throws when Bluetooth
 * permission is missing, and return "" or null instead. getDeviceDescription combines the device
 * name with a shortened address for logging. Adapter checks return false when there is no default
 * adapter, two checks read system settings, and hasBluetoothAudioDevice scans the audio output
 * devices using the type test in isBluetoothDeviceType.
 */
package com.huawei.vassistant.commonservice.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /**
     * Keeps the first length / 2 + 1 characters, so a 17-character address keeps its first 9. Null
     * or empty input gives "".
     */
    public static String maskAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        return address.substring(0, (address.length() / 2) + 1);
    }

    /**
     * Sanitizes device name to filter numeric names
     *
     * @param name device name
     * @return empty string if name is empty or consists of digits only, otherwise the name
     */
    public static String sanitizeDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // filter numeric name
        if (TextUtils.isDigitsOnly(name)) {
            return "";
        }
        return name;
    }

    /**
     * get device alias
     *
     * @param device 蓝牙设备
     * @return alias
     */
    public static String getDeviceAlias(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        // Stays "" only when getAlias throws; otherwise whatever getAlias returns is passed
        // through unchanged.
        String alias = "";
        try {
            alias = device.getAlias();
        } catch (SecurityException e) {
            VaLog.error(TAG, "get deviceName SecurityException");
        }
        return alias;
    }

    /**
     * 获取设备类型
     *
     * @param device 蓝牙设备对象
     * @return 设备类型
     */
    public static BluetoothClass getDeviceClass(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        // Null both when device is null and when the call throws SecurityException, so callers
        // must check the result before using it.
        BluetoothClass type = null;
        try {
            type = device.getBluetoothClass();
        } catch (SecurityException e) {
            VaLog.error(TAG, "getType SecurityException");
        }
        return type;
    }

    /**
     * 获取匿名化的蓝牙设备信息
     *
     * @param device 蓝牙设备
     * @return [name|address]
     */
    public static String getDeviceDescription(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        // String concatenation turns a null name into the text "null". The whole name|address
        // string, not each part separately, goes through anonymizeByHalf.
        return "[" + AnonymizeUtils.anonymizeByHalf(getDeviceName(device) + "|" + maskAddress(device.getAddress()))
            + "]";
    }

    public static String getDeviceName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        String deviceName = "";
        try {
            deviceName = device.getName();
        } catch (SecurityException e) {
            VaLog.error(TAG, "get deviceName SecurityException");
        }
        return deviceName;
    }

    /**
     * 是否连接a2dp
     *
     * @return true: a2dp连接上
     */
    public static boolean isA2dpConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        // Starting from STATE_DISCONNECTED means that a SecurityException leaves the result false.
        int a2dpState = BluetoothProfile.STATE_DISCONNECTED;
        try {
            a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        } catch (SecurityException e) {
            VaLog.error(TAG, "getProfileConnectionState SecurityException");
        }
        VaLog.d(TAG, "isA2dpConnected a2dp state: {}", a2dpState);
        return a2dpState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 蓝牙是否打开
     *
     * @return if bluetooth device enabled
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and such devices are
        // reported as disabled.
        if (bluetoothAdapter == null) {
            VaLog.error(TAG, "device not support Bluetooth");
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 系统设置huawei_bluetooth_has_private_vr是否开启
     *
     * @return true: enable
     */
    public static boolean isPrivateVrEnabled() {
        // Only a stored value of exactly 1 counts as enabled; a missing setting reads as 0.
        int privateValue = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
            "huawei_bluetooth_has_private_vr", 0);
        return privateValue == 1;
    }

    /**
     * 头戴式是否连接
     *
     * @return true: VR headset is connected
     */
    public static boolean isVrHeadsetConnected() {
        // Uses the same rule as isPrivateVrEnabled, but reads Settings.System instead of
        // Settings.Secure.
        int vrHeadsetStatus = Settings.System.getInt(AppConfig.getAppContext().getContentResolver(),
            "vr_headset_status", 0);
        return vrHeadsetStatus == 1;
    }

    /**
     * 检测当前输出设备中是否有有线耳机或USB耳机类型的设备
     *
     * @return true: 有此类输出设备，但不一定是活跃的输出设备
     */
    public static boolean hasBluetoothAudioDevice() {
        // The instanceof check also rules out a null service, in which case no device list is read
        // and the result is false.
        Object audioManager = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager instanceof AudioManager) {
            AudioDeviceInfo[] audioDeviceInfos =
                ((AudioManager) audioManager).getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            // Returns on the first matching output device; an empty list gives false.
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfos) {
                if (isBluetoothDeviceType(audioDeviceInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isBluetoothDeviceType(AudioDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        int deviceType = deviceInfo.getType();
        // The accepted types are wired headset, wired headphones, USB device and USB headset.
        return (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET
            || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            || deviceType == AudioDeviceInfo.TYPE_USB_DEVICE
            || deviceType == AudioDeviceInfo.TYPE_USB_HEADSET);
    }
}
