// Stand-in for the maker's HiLink SDK class com.huawei.hilink.framework.kit.callback.deviceadd.DeviceBindCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hilink.framework.kit.callback.deviceadd;

public class DeviceBindCallback extends Exception {
    public DeviceBindCallback(String message) {
        super(message);
    }

    public void onSuccess(Object p0) {
    }

    public void onNetworkConfigSuccess(Object p0) {
    }

    public void onStatus(java.lang.Integer p0) {
    }

    public void onGetVerifyCodeSuccess(Object p0) {
    }

    public void onWriteVerifyCodeSuccess() {
    }

    public void onCreateSessionSuccess() {
    }

    public void onFailure(java.lang.Integer p0) {
    }
}
