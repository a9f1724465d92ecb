/*
 * Passes the string result of an ICommCallback call, with the unchanged error code and message, on
 * to the wrapped BaseCallback.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class RawDataCallback6 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RawDataCallback6(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Nothing is decoded here, and the type argument does not reach the caller.
        callback.onResult(errCode, errMsg, result);
    }
}
