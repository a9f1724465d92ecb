/*
 * Passes a remote ICommCallback result unchanged to the wrapped BaseCallback, with code, event
 * name and raw payload string. sessionID is dropped.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxySecurityManager$1 extends ICommCallback.Stub {
    public final AiLifeProxySecurityManager this$0;
    public final BaseCallback val$callback;

    public AiLifeProxySecurityManager$1(AiLifeProxySecurityManager manager, BaseCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // No name check or conversion happens here, so every event reaches the callback as sent.
        this.val$callback.onResult(code, callbackName, originalResult);
    }
}
