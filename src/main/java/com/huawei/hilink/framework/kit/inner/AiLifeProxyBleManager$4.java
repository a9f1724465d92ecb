/*
 * Binder result callback that passes only the code and message to a RequestCallback and discards
 * the data and callbackId. Its onResult declares RemoteException, though nothing here throws one.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.RequestCallback;

class AiLifeProxyBleManager$4 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final RequestCallback callback;

    public AiLifeProxyBleManager$4(AiLifeProxyBleManager manager, RequestCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.callback.onResult(code, msg);
    }
}
