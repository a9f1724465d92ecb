/*
 * Parses an ICommCallback result with RuleParseUtil.parseRule. The outcome goes to the wrapped
 * BaseCallback with the unchanged error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.utils.RuleParseUtil;

class RuleParseCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RuleParseCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // The parse runs whatever errCode holds, and the type string is ignored.
        callback.onResult(errCode, errMsg, RuleParseUtil.parseRule(result));
    }
}
