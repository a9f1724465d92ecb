/*
 * Converts a result delivered through LargeClientCallback into a list of DeviceCardItemEntity
 * objects. The list goes to the wrapped BaseCallback with the error code and message as received.
 */
package com.huawei.hilink.framework.kit.inner;

import android.text.TextUtils;

import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.callback.LargeClientCallback;
import com.huawei.hilink.framework.kit.entity.DeviceCardItemEntity;
import com.huawei.hilink.framework.kit.utils.CompatUtils;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.util.List;

class DeviceCardListCallback extends LargeClientCallback {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    DeviceCardListCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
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
        // A null or zero-length result skips JSON parsing and uses CompatUtils.emptyList()
        // instead. Any other string goes to JsonUtil.parseArray, whatever errCode says.
        List<DeviceCardItemEntity> cardList = TextUtils.isEmpty(result)
            ? CompatUtils.emptyList()
            : JsonUtil.parseArray(result, DeviceCardItemEntity.class);
        callback.onResult(errCode, errMsg, cardList);
    }
}
