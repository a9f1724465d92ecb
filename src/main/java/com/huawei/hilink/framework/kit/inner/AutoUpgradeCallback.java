/*
 * Bridges a Binder result callback to the kit's typed callback. The JSON string from the service
 * is parsed into an AutoUpgradeEntity and passed to the wrapped BaseCallback, together with the
 * unchanged error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.update.AutoUpgradeEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AutoUpgradeCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    AutoUpgradeCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The type argument is unused, and parsing happens whatever errCode holds, so failed calls
        // are parsed too.
        AutoUpgradeEntity autoUpgrade = JsonUtil.parseObject(result, AutoUpgradeEntity.class);
        callback.onResult(errCode, errMsg, autoUpgrade);
    }
}
