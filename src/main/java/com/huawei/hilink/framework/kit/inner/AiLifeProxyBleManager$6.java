/*
 * Binder result callback that routes each result through AiLifeProxyBleManager.handleBleResult.
 * That method's switch on the code picks which BleBaseCallback method to call and parses the data
 * as JSON or as an integer where needed; the callbackId is ignored.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BleBaseCallback;

class AiLifeProxyBleManager$6 extends ICommCallback.Stub {
    public final AiLifeProxyBleManager manager;
    public final BleBaseCallback callback;

    public AiLifeProxyBleManager$6(AiLifeProxyBleManager manager, BleBaseCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        AiLifeProxyBleManager.handleBleResult(this.manager, this.callback, code, msg, data);
    }
}
