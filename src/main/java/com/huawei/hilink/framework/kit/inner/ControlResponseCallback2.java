/*
 * Turns a control result delivered through ICommCallback into a ControlResponse. It hands the
 * response to the wrapped BaseCallback with the error code and message untouched.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.event.ControlResponse;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class ControlResponseCallback2 extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    ControlResponseCallback2(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The type string is ignored, and the parse runs for both success and failure codes.
        ControlResponse response = JsonUtil.parseObject(result, ControlResponse.class);
        callback.onResult(errCode, errMsg, response);
    }
}
