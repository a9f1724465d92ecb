package com.huawei.hiscenario;

/**
 * The device chosen on the device-select page, as the add-ability page reads it.
 */
public interface DeviceInfoProvider {
    String getDeviceIds();

    String getDeviceName();

    String getDeviceNames();

    String getDeviceType();

    String getProductId();

    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
