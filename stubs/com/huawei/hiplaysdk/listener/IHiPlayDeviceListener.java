// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.listener.IHiPlayDeviceListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.listener;

public class IHiPlayDeviceListener {
    public void onChange(java.util.Map p0) {
    }
}
