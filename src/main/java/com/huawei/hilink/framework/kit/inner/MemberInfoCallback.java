/*
 * Parses the JSON result of an ICommCallback call into a MemberInfoEntity. The entity goes to the
 * wrapped BaseCallback with the error code and message unchanged.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.MemberInfoEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class MemberInfoCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    MemberInfoCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The type argument is unused, and parsing happens on every call, whatever errCode holds.
        MemberInfoEntity memberInfo = JsonUtil.parseObject(result, MemberInfoEntity.class);
        callback.onResult(errCode, errMsg, memberInfo);
    }
}
