/*
 * Parses the JSON result of an ICommCallback call into a HiLinkDeviceEntity. The entity goes to
 * the wrapped BaseCallback with the unchanged error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class HiLinkDeviceCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    HiLinkDeviceCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // No check on errCode or on an empty result happens before parsing, and the type argument
        // is ignored.
        HiLinkDeviceEntity hiLinkDeviceEntity = JsonUtil.parseObject(result, HiLinkDeviceEntity.class);
        callback.onResult(errCode, errMsg, hiLinkDeviceEntity);
    }
}
