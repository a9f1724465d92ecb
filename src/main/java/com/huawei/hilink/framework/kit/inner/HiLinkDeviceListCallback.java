/*
 * Turns a device-list result delivered through LargeClientCallback into a List of
 * HiLinkDeviceEntity for the wrapped BaseCallback. It parses only when the call succeeded.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.callback.LargeClientCallback;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.util.List;

class HiLinkDeviceListCallback extends LargeClientCallback {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    HiLinkDeviceListCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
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
        // Any non-zero code counts as a failure. The caller gets the code and message with null
        // data, and the result string is not parsed.
        if (errCode != 0) {
            callback.onResult(errCode, errMsg, null);
            return;
        }
        // Only errCode 0 reaches this point. The early return above keeps the callback from firing
        // twice.
        List<HiLinkDeviceEntity> resultRules = JsonUtil.parseArray(result, HiLinkDeviceEntity.class);
        callback.onResult(errCode, errMsg, resultRules);
    }
}
