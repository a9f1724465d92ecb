/*
 * Relays a remote ICommCallback result to a BaseCallback exactly as received. sessionID is the
 * only argument not passed on.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyNetConfigManager$7 extends ICommCallback.Stub {
    public final AiLifeProxyNetConfigManager this$0;
    public final BaseCallback val$callback;

    public AiLifeProxyNetConfigManager$7(AiLifeProxyNetConfigManager manager, BaseCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // Empty or unknown event names are forwarded too, because no check is made before the
        // call.
        this.val$callback.onResult(code, callbackName, originalResult);
    }
}
