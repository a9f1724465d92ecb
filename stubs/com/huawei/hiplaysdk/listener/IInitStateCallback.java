// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.listener.IInitStateCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.listener;

public interface IInitStateCallback {
    void onState(com.huawei.hiplaysdk.listener.IInitStateCallback.InitState p0);

    public static enum InitState {
        NONE, BLUETOOTH, ICONNECT;
    }
}
