/*
 * Passes only the status of an ICommCallback call, its error code and message, on to the wrapped
 * RequestCallback.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.RequestCallback;

class RequestResultCallback4 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final RequestCallback callback;

    RequestResultCallback4(AiLifeProxyDeviceManager manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The type and result arguments are ignored, so no payload reaches the caller.
        callback.onResult(errCode, errMsg);
    }
}
