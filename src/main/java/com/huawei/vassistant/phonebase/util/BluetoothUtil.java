/*
 * Static helpers that report headset and Bluetooth audio state and format Bluetooth device details
 * for logging. Two checks read integer flags from the system and secure settings through the app
 * context's content resolver. hasHeadsetAudioDevice lists the AudioManager output devices and
 * tests each one with isBluetoothAudioDevice. isA2dpConnected asks the default Bluetooth adapter
 * for the A2DP profile state. The class holds no state, so the methods can be called in any order.
 */
package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Bluetooth util
 *
 */
public class BluetoothUtil {
    /**
     * Get bluetooth device description
     *
     * @param device bluetooth device
     * @return bluetooth device description.
     */
    public static String describeDevice(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        // The name is passed through AnonymizeUtils and the address is cut to its first half, so
        // the result never holds the full address, for example "[name|AA:BB:CC:]".
        return "[" + AnonymizeUtils.anonymize(device.getName()) + "|" + truncateAddress(device.getAddress())
                + "]";
    }

    /**
     * truncate MAC address
     */
    public static String truncateAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Keeps length / 2 + 1 characters; a 17-character MAC "AA:BB:CC:DD:EE:FF" gives 17 / 2 + 1
        // = 9 characters, "AA:BB:CC:". Null or empty input returns "".
        return address.substring(0, address.length() / 2 + 1);
    }

    /**
     * Whether VR Headset connected
     *
     * @return Whether VR Headset connected
     */
    public static boolean isVrHeadsetConnected() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // A missing setting falls back to 0, so only a stored value of exactly 1 reports a
        // connected headset.
        int state = Settings.System.getInt(resolver, "vr_headset_status", 0);
        return state == 1;
    }

    /**
     * Whether headset audio device existed
     *
     * @return headset audio device status
     */
    public static boolean hasHeadsetAudioDevice() {
        Object audioObj = AppConfig.getAppContext().getSystemService("audio");
        // getSystemService can return null or another type, and the instanceof test fails for
        // both, so those cases report no device.
        if (!(audioObj instanceof AudioManager)) {
            return false;
        }

        AudioManager audioManager = (AudioManager) audioObj;
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (int i = 0; i < audioDevices.length; ++i) {
            // Returns on the first matching output device; an empty device array gives false.
            if (isBluetoothAudioDevice(audioDevices[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clear digits only text
     */
    public static String clearDigitsOnlyText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text made only of digits, such as "12345", becomes "", while mixed text such as "abc1"
        // is returned unchanged. Null or empty text also gives "".
        if (TextUtils.isDigitsOnly(text)) {
            return "";
        }
        return text;
    }

    /**
     * Whether the device is a wired or USB headset
     */
    public static boolean isBluetoothAudioDevice(AudioDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        int type = deviceInfo.getType();
        // Only the wired headset, wired headphones, USB device and USB headset types return true.
        // Bluetooth types such as TYPE_BLUETOOTH_A2DP return false here.
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_USB_DEVICE
                || type == AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    /**
     * Whether headset is private vr headset connected
     *
     * @return headset status
     */
    public static boolean isPrivateVrEnabled() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // Reads the Secure table rather than System; a missing value defaults to 0, which means
        // disabled.
        int state = Settings.Secure.getInt(resolver, "huawei_bluetooth_has_private_vr", 0);
        return state == 1;
    }

    /**
     * whether a2dp has connected
     *
     * @return a2dp status
     */
    public static boolean isA2dpConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The default adapter is null on hardware without Bluetooth, which is reported as not
        // connected.
        if (bluetoothAdapter == null) {
            return false;
        }
        int a2dpState;
        try {
            a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        } catch (SecurityException e) {
            VaLog.error("BluetoothUtil", "getProfileConnectionState SecurityException");
            // When Bluetooth permission is missing the state is treated as disconnected rather
            // than letting the exception escape.
            a2dpState = BluetoothProfile.STATE_DISCONNECTED;
        }
        VaLog.info("BluetoothUtil", "isA2dpConnected a2dp state: " + a2dpState);
        // Connecting or disconnecting states also count as not connected; only STATE_CONNECTED
        // returns true.
        return a2dpState == BluetoothA2dp.STATE_CONNECTED;
    }
}
