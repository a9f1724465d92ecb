/*
 * Turns the JSON result of an ICommCallback call into a ShareCodeEntity. It hands the entity to
 * the wrapped BaseCallback with the error code and message as received.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.share.ShareCodeEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class ShareCodeCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    ShareCodeCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Parsing runs for every call, including ones that report a non-zero errCode.
        ShareCodeEntity shareCode = JsonUtil.parseObject(result, ShareCodeEntity.class);
        callback.onResult(errCode, errMsg, shareCode);
    }
}
