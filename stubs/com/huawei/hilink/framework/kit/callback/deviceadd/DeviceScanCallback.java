// Stand-in for the maker's HiLink SDK class com.huawei.hilink.framework.kit.callback.deviceadd.DeviceScanCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hilink.framework.kit.callback.deviceadd;

public class DeviceScanCallback {
}
