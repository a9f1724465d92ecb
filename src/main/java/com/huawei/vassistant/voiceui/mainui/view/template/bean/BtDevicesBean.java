/*
 * Gson-mapped payload that carries a list of Bluetooth devices, each with an alias name and a
 * device name read from the matching JSON keys.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class BtDevicesBean extends Payload {
    @SerializedName("bluetoothDevices")
    private List<BtDevice> bluetoothDevices;

    public List<BtDevice> getBluetoothDevices() {
        return this.bluetoothDevices;
    }

    public void setBluetoothDevices(List<BtDevice> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
    }

    /**
     * Only getters are given; Gson fills both fields from the JSON keys named in the annotations.
     */
    public static class BtDevice {
        @SerializedName("aliasName")
        private String aliasName;
        @SerializedName("deviceName")
        private String deviceName;

        public String getAliasName() {
            return this.aliasName;
        }

        public String getDeviceName() {
            return this.deviceName;
        }
    }
}
