/*
 * Relays a remote ICommCallback result to a BaseCallback, turning the payload string into a
 * BleDeviceRegisterCallbackEntity with JsonUtil.parseObject. code and callbackName pass through
 * unchanged, and sessionID is dropped.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.BleDeviceRegisterCallbackEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AiLifeProxyNetConfigManager$10 extends ICommCallback.Stub {
    public final AiLifeProxyNetConfigManager this$0;
    public final BaseCallback val$callback;

    public AiLifeProxyNetConfigManager$10(AiLifeProxyNetConfigManager manager, BaseCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // Every event is parsed as the same entity type, whatever callbackName says.
        this.val$callback.onResult(code, callbackName, JsonUtil.parseObject(originalResult, BleDeviceRegisterCallbackEntity.class));
    }
}
