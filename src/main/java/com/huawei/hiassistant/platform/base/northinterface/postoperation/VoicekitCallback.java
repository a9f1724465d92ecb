package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;

/**
 * 北向接口异步操作的结果回调
 */
public interface VoicekitCallback {
    void onCallback(VoicekitCallbackInfo voicekitCallbackInfo);
}
