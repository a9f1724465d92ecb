/*
 * Builds strings for logs from Bluetooth devices by passing names and addresses through
 * AnonymizeUtils. describeDevice gives "[name:address]". A null device gives "", and anonymize
 * maps a null or empty address to "".
 */
package com.huawei.vassistant.drivemode.common.util;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AnonymizeUtils;

/**
 * bluetooth util
 *
 */
public class BluetoothUtil {
    /**
     * 蓝牙设备名蓝牙地址脱敏
     *
     * @param originText 原始字符串
     * @return 脱敏字符串
     */
    public static String anonymize(String originText) {
        if (TextUtils.isEmpty(originText)) {
            return "";
        }
        return AnonymizeUtils.anonymize(originText);
    }

    /**
     * 蓝牙设备的描述信息
     *
     * @param device 蓝牙设备
     * @return 字符串
     */
    public static String describeDevice(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        // The name goes straight to AnonymizeUtils, without the empty check used for the address.
        return "[" + AnonymizeUtils.anonymize(device.getName()) + ":" + anonymize(device.getAddress()) + "]";
    }
}
