// Stand-in for the maker's HiPlay SDK BluetoothUtils2: MAC checks and masking, and the Bluetooth
// switch state, on top of android.bluetooth.BluetoothAdapter.
package com.huawei.hiplaysdk.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils2 {
    /** A device id is the device's MAC address. */
    public static boolean isValidDeviceId(String deviceId) {
        return isValidMac(deviceId);
    }

    public static boolean isValidMac(String mac) {
        return mac != null && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase(java.util.Locale.ROOT));
    }

    /** Keeps the first and last byte of a MAC address: "AA:**:**:**:**:FF". */
    public static String maskMac(String mac) {
        if (mac == null || mac.length() < 4) {
            return "";
        }
        String[] parts = mac.split(":");
        if (parts.length < 3) {
            return mac.substring(0, 2) + "**";
        }
        StringBuilder builder = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 1; i++) {
            builder.append(":**");
        }
        return builder.append(':').append(parts[parts.length - 1]).toString();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
