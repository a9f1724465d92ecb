/*
 * Binder result callback that relays the code, message and raw data unchanged to a BaseCallback,
 * with no parsing or logging. The callbackId is ignored, and the manager field is stored but not
 * read.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyBleManager$5 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final BaseCallback callback;

    public AiLifeProxyBleManager$5(AiLifeProxyBleManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.callback.onResult(code, msg, data);
    }
}
