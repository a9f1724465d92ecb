// Stand-in for the maker's audio device kit AddressUtils: Bluetooth MAC addresses: checks one and masks
// one for logs (the middle octets hidden).
package com.huawei.hiaudiodevicekit.utils;

import android.bluetooth.BluetoothAdapter;

public class AddressUtils {
    public static boolean isValidAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static String maskAddress(String address) {
        if (!isValidAddress(address)) {
            return "";
        }
        return address.substring(0, 3) + "**:**:**:**" + address.substring(14);
    }
}
