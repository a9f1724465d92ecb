/*
 * Generic reply callback: onSuccess carries the result, onFailed an integer reason.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener;

public interface IRspListener<T> {
    void onSuccess(T result);

    void onFailed(int reason);
}
