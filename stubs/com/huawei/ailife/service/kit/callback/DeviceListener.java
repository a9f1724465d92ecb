// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.callback.DeviceListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.callback;

public class DeviceListener {
    public static class Builder {
    }
}
