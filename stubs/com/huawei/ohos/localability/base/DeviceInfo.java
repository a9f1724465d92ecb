// Stand-in for the maker's HarmonyOS ability SDK class com.huawei.ohos.localability.base.DeviceInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ohos.localability.base;

public class DeviceInfo {
    public DeviceInfo() {
    }

    public DeviceInfo(String p0, int p1) {
    }
}
