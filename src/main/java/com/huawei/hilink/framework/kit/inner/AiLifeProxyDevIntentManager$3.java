/*
 * Binder result callback that hands the code, message and unparsed data string to a BaseCallback,
 * unlike the sibling that parses service data. The callbackId and the manager field go unused.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyDevIntentManager$3 extends ICommCallback.Stub {
    public final AiLifeProxyDevIntentManager manager;
    public final BaseCallback callback;

    public AiLifeProxyDevIntentManager$3(AiLifeProxyDevIntentManager manager, BaseCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String callbackId, int code, String msg, String data) throws RemoteException {
        this.callback.onResult(code, msg, data);
    }
}
