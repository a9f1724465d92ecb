/*
 * Converts a LargeClientCallback result into a list of MemberDeviceEntity. The list goes to the
 * wrapped BaseCallback with the received error code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.callback.LargeClientCallback;
import com.huawei.hilink.framework.kit.entity.MemberDeviceEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class MemberDeviceListCallback extends LargeClientCallback {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    MemberDeviceListCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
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
        // No errCode or empty check guards the parse, so the payloads of failed calls are parsed
        // as well.
        callback.onResult(errCode, errMsg, JsonUtil.parseArray(result, MemberDeviceEntity.class));
    }
}
