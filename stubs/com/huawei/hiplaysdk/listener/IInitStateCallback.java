// Stand-in for the maker's HiPlay SDK: the state the SDK reached on init (none, Bluetooth only, iConnect).
package com.huawei.hiplaysdk.listener;

public interface IInitStateCallback {
    void onState(com.huawei.hiplaysdk.listener.IInitStateCallback.InitState p0);

    public static enum InitState {
        NONE, BLUETOOTH, ICONNECT;
    }
}
