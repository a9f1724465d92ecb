/*
 * Passes a remote skill result to a BaseCallback, keeping all values as plain text.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxySkillManager$5 extends ICommCallback.Stub {
    public final AiLifeProxySkillManager manager;

    public final BaseCallback callback;

    public AiLifeProxySkillManager$5(AiLifeProxySkillManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 技能功能接口回调
     */
    @Override
    public void onResult(String addr, int ret, String msg, String msgId) throws RemoteException {
        // The addr argument is dropped. ret, msg and msgId reach the callback unchanged, on the
        // binder thread that delivers the call.
        callback.onResult(ret, msg, msgId);
    }
}
