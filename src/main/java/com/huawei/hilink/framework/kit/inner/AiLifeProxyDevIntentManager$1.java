/*
 * Binder result callback that relays the code, message and raw data string unchanged to a
 * BaseCallback, with no parsing. The callbackId is ignored, and the stored
 * AiLifeProxyDevIntentManager reference is never read here.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyDevIntentManager$1 extends ICommCallback.Stub {
    public final AiLifeProxyDevIntentManager manager;
    public final BaseCallback callback;

    public AiLifeProxyDevIntentManager$1(AiLifeProxyDevIntentManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.callback.onResult(code, msg, data);
    }
}
