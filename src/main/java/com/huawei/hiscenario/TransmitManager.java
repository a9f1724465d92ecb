package com.huawei.hiscenario;

/**
 * Hands the device chosen on the device-select page to the page that adds its ability. The logic
 * installs a new listener each time a device's abilities arrive.
 */
public final class TransmitManager {
    private TransmitManager() {
    }

    public static final class DeviceInfoTransmitHolder {
        public static volatile DeviceInfoProvider listener;

        private DeviceInfoTransmitHolder() {
        }
    }
}
