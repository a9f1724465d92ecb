// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.listener.IHiPlayNotifyListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.listener;

public class IHiPlayNotifyListener {
    public void onNoiseCtrlNotify(int p0) {
    }

    public void onBatteryNotify(Object p0) {
    }
}
