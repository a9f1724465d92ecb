/*
 * Forwards a LargeClientCallback result to the wrapped BaseCallback unchanged, passing the JSON
 * string itself as the data argument.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.callback.LargeClientCallback;

class LargeRawCallback extends LargeClientCallback {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    LargeRawCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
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
        // Nothing is parsed here; turning the string into objects is left to the receiver of the
        // callback.
        callback.onResult(errCode, errMsg, result);
    }
}
