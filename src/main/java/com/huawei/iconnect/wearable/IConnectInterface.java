package com.huawei.iconnect.wearable;

/**
 * Receives the results of a wearable operation registered through IConnectOperation.
 */
public interface IConnectInterface {
    void onGetDataFailed(String errMsg);

    void onGetDataSucceed(String result);

    void onSetConfigFailed(String deviceId, String operation);

    void onSetConfigSucceed(String result, String operation);
}
