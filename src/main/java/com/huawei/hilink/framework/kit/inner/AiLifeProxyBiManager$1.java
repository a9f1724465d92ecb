/*
 * Receives one result over the AIDL ICommCallback binder interface. It logs the code and message
 * under AiLifeProxyBiManager's tag, then passes the code, message and raw data unchanged to the
 * wrapped BaseCallback.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.log.Log;

class AiLifeProxyBiManager$1 extends ICommCallback.Stub {
    public final BaseCallback callback;

    public AiLifeProxyBiManager$1(BaseCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data)
    {
        Log.info(true, AiLifeProxyBiManager.getTag(), "getBiAnonymousUserId, code: ", code, ", msg:", msg);
        this.callback.onResult(code, msg, data);
    }
}
