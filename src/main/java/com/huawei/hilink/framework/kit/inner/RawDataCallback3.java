/*
 * Hands an ICommCallback result to the wrapped BaseCallback without conversion: the raw string,
 * error code and message go through as received.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class RawDataCallback3 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RawDataCallback3(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // No JSON parsing happens, and the type string is not forwarded.
        callback.onResult(errCode, errMsg, result);
    }
}
