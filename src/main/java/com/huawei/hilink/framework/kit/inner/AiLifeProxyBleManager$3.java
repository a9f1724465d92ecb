/*
 * Binder result callback that reports only the code and message to a RequestCallback. The data
 * string and callbackId are dropped, so callers get no payload.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.RequestCallback;

class AiLifeProxyBleManager$3 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final RequestCallback callback;

    public AiLifeProxyBleManager$3(AiLifeProxyBleManager manager, RequestCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) {
        this.callback.onResult(code, msg);
    }
}
