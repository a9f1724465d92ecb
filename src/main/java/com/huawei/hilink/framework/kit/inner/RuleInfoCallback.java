/*
 * Builds a RuleInfoEntity from an ICommCallback result using RuleParseUtil. The entity goes to the
 * wrapped BaseCallback with the original error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.rule.RuleInfoEntity;
import com.huawei.hilink.framework.kit.utils.RuleParseUtil;

class RuleInfoCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RuleInfoCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Parsing goes through RuleParseUtil.parseRule rather than JsonUtil, and it runs for every
        // errCode.
        RuleInfoEntity ruleInfo = RuleParseUtil.parseRule(result);
        callback.onResult(errCode, errMsg, ruleInfo);
    }
}
