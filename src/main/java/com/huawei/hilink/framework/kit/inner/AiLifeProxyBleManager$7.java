/*
 * Binder result callback that forwards the code, message and data directly to a BaseCallback. The
 * field named bleBaseCallback is a plain BaseCallback, so no BLE code switch runs, and the
 * callbackId is ignored.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyBleManager$7 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final BaseCallback bleBaseCallback;

    public AiLifeProxyBleManager$7(AiLifeProxyBleManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.bleBaseCallback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.bleBaseCallback.onResult(code, msg, data);
    }
}
