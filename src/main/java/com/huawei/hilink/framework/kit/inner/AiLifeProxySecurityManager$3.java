/*
 * Reduces a remote ICommCallback result to a RequestCallback notification carrying only the code
 * and callbackName. originalResult and sessionID are discarded.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.RequestCallback;

class AiLifeProxySecurityManager$3 extends ICommCallback.Stub {
    public final AiLifeProxySecurityManager this$0;
    public final RequestCallback val$callback;

    public AiLifeProxySecurityManager$3(AiLifeProxySecurityManager manager, RequestCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // Whatever payload the remote side sends stops here, so none of it reaches the caller.
        this.val$callback.onResult(code, callbackName);
    }
}
