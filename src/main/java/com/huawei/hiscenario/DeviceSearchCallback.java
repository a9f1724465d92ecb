package com.huawei.hiscenario;

/**
 * Told when a quick search for a device fails.
 */
public interface DeviceSearchCallback {
    void onSearchDeviceFailed();
}
