/*
 * Binder result callback that converts the data string into a ServiceDataEntity with
 * JsonUtil.parseObject, then passes it with the code and message to a BaseCallback. Whatever
 * parseObject returns for empty or invalid data is passed on as is, and the callbackId is ignored.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.ServiceDataEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AiLifeProxyDevIntentManager$2 extends ICommCallback.Stub {
    public final AiLifeProxyDevIntentManager manager;
    public final BaseCallback callback;

    public AiLifeProxyDevIntentManager$2(AiLifeProxyDevIntentManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.callback.onResult(code, msg, JsonUtil.parseObject(data, ServiceDataEntity.class));
    }
}
