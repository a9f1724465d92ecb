/*
 * Routes bind-flow events from the remote ICommCallback to a DeviceBindCallback. Non-empty event
 * names and the raw payload go to forwardBindEvent on the held manager, and the binder's code
 * argument is not passed on.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.deviceadd.DeviceBindCallback;

class AiLifeProxyNetConfigManager$3 extends ICommCallback.Stub {
    public final AiLifeProxyNetConfigManager this$0;
    public final DeviceBindCallback val$callback;

    public AiLifeProxyNetConfigManager$3(AiLifeProxyNetConfigManager manager, DeviceBindCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    @Override
    public void onResult(String sessionID, int code, String callbackName, String originalResult) throws RemoteException {
        // processDeviceBindEvent switches on the name, so a null name must stop here or the switch
        // would throw NullPointerException.
        if (TextUtils.isEmpty(callbackName))
            return;
        AiLifeProxyNetConfigManager.forwardBindEvent(this.this$0, callbackName, originalResult, this.val$callback);
    }
}
