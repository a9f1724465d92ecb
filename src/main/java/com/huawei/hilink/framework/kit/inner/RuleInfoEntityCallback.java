/*
 * Parses the JSON result of an ICommCallback call into a RuleInfoEntity with JsonUtil. The entity
 * goes to the wrapped BaseCallback with the error code and message unchanged.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.rule.RuleInfoEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class RuleInfoEntityCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RuleInfoEntityCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Plain JsonUtil mapping is used here, not RuleParseUtil, and the type argument is
        // ignored.
        RuleInfoEntity ruleInfo = JsonUtil.parseObject(result, RuleInfoEntity.class);
        callback.onResult(errCode, errMsg, ruleInfo);
    }
}
