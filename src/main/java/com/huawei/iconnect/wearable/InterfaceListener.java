package com.huawei.iconnect.wearable;

/**
 * Told how binding to the iConnect service went: onServiceBind gets 0 on success, 1 on failure.
 */
public interface InterfaceListener {
    void onServiceBind(int status);

    void onServiceDisConnect();

    void onBindDied();
}
