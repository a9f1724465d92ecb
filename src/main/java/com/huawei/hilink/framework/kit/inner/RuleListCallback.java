/*
 * Turns a rule-list result delivered through LargeClientCallback into rules parsed by
 * RuleParseUtil.parseRules for the wrapped BaseCallback. It parses only on success.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.callback.LargeClientCallback;
import com.huawei.hilink.framework.kit.utils.RuleParseUtil;

class RuleListCallback extends LargeClientCallback {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RuleListCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     *
     * @param errCode 错误码，0为成功，非0为失败
     * @param errMsg 消息
     * @param result 结果json
     */
    @Override
    public void onResult(int errCode, String errMsg, String result) {
        // A non-zero errCode reports the code and message with null data and skips parsing.
        if (errCode != 0) {
            callback.onResult(errCode, errMsg, null);
            return;
        }
        // Only errCode 0 gets here; without the return above, the callback would be invoked twice.
        callback.onResult(errCode, errMsg, RuleParseUtil.parseRules(result));
    }
}
