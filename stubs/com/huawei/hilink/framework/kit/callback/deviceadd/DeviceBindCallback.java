// Stand-in for the maker's HiLink kit: the app's listener for the steps of an NFC device bind,
// called by AiLifeProxyNetConfigManager.processDeviceBindEvent.
package com.huawei.hilink.framework.kit.callback.deviceadd;

import com.huawei.hilink.framework.kit.entity.deviceadd.DeviceRegisterResult;
import com.huawei.hilink.framework.kit.entity.deviceadd.GetVerifyCodeEntity;
import com.huawei.hilink.framework.kit.entity.deviceadd.NetworkConfigResult;

public interface DeviceBindCallback {
    void onSuccess(DeviceRegisterResult result);

    void onNetworkConfigSuccess(NetworkConfigResult result);

    void onStatus(int status);

    void onGetVerifyCodeSuccess(GetVerifyCodeEntity entity);

    void onWriteVerifyCodeSuccess();

    void onCreateSessionSuccess();

    void onFailure(int errorCode);
}
