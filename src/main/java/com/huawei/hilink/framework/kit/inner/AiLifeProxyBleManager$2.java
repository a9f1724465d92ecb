/*
 * Binder result callback that forwards the code, message and data unchanged to a BaseCallback and
 * ignores the callbackId. The stored manager reference is kept but never read in this class.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyBleManager$2 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final BaseCallback commCallback;

    public AiLifeProxyBleManager$2(AiLifeProxyBleManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.commCallback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.commCallback.onResult(code, msg, data);
    }
}
