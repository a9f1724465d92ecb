package com.huawei.hiscenario;

/**
 * The device chosen on the device-select page, as the add-ability page reads it. Type and product id every source
 * has; a source without one of the other values answers null.
 */
public interface DeviceInfoProvider {
    default String getDeviceIds() {
        return null;
    }

    default String getDeviceName() {
        return null;
    }

    default String getDeviceNames() {
        return null;
    }

    default String getName() {
        return null;
    }

    default String getIconUrl() {
        return null;
    }

    default String getModel() {
        return null;
    }

    String getDeviceType();

    String getProductId();

    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
