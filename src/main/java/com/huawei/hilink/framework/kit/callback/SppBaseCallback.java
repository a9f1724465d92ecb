package com.huawei.hilink.framework.kit.callback;

/**
 * Events of an SPP connection made through the proxy.
 */
public interface SppBaseCallback {
    void onReceive(String value);

    void onWrite(String value);

    void onConnectionChange(int state);
}
