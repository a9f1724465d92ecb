/*
 * Receives a control result over the ICommCallback interface and parses its JSON into a
 * ControlResponse. The response goes to the wrapped BaseCallback with the original error code and
 * message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.event.ControlResponse;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class ControlResponseCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    ControlResponseCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Neither errCode nor an empty check guards parsing, so a failed call still goes through
        // JsonUtil.parseObject.
        ControlResponse response = JsonUtil.parseObject(result, ControlResponse.class);
        callback.onResult(errCode, errMsg, response);
    }
}
