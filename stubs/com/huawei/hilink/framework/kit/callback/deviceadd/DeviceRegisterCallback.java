// Stand-in for the maker's HiLink kit: the app's listener for the steps of an NFC device
// register, called by AiLifeProxyNetConfigManager.processDeviceRegisterEvent.
package com.huawei.hilink.framework.kit.callback.deviceadd;

import com.huawei.hilink.framework.kit.entity.deviceadd.DeviceRegisterResult;
import com.huawei.hilink.framework.kit.entity.deviceadd.GetVerifyCodeEntity;

public interface DeviceRegisterCallback {
    void onSuccess(DeviceRegisterResult result);

    void onData(String data);

    void onStatus(int status);

    void onGetVerifyCodeSuccess(GetVerifyCodeEntity entity);

    void onWriteVerifyCodeSuccess();

    void onCreateSessionSuccess();

    void onFailure(int errorCode);
}
