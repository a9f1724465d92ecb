/*
 * Passes a remote ICommCallback result on to a local BaseCallback that AiLifeProxyServiceManager
 * supplies.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxyServiceManager$2 extends ICommCallback.Stub {
    public final AiLifeProxyServiceManager manager;

    public final BaseCallback callback;

    public AiLifeProxyServiceManager$2(AiLifeProxyServiceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 转发接口回调结果
     */
    @Override
    public void onResult(String addr, int ret, String msg, String msgId) throws RemoteException {
        // The addr argument is dropped. ret, msg and msgId reach the callback unchanged, on
        // whichever binder thread delivers the call.
        callback.onResult(ret, msg, msgId);
    }
}
