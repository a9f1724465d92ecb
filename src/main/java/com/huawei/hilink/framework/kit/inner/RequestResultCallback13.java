/*
 * Reduces an ICommCallback result to its error code and message and forwards them to the wrapped
 * RequestCallback.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.RequestCallback;

class RequestResultCallback13 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final RequestCallback callback;

    RequestResultCallback13(AiLifeProxyDeviceManager manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The result string and the type argument are not used at all here.
        callback.onResult(errCode, errMsg);
    }
}
