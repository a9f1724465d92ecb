package com.huawei.hiassistant.platform.framework.msg;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 北向postMessage/dispatchDsMessage的消息体：请求intent与结果回调
 */
public class DsMessagePayload {
    private final Intent key;

    private final VoicekitCallback value;

    public DsMessagePayload(Intent key, VoicekitCallback value) {
        this.key = key;
        this.value = value;
    }

    public Intent getKey() {
        return key;
    }

    public VoicekitCallback getValue() {
        return value;
    }
}
