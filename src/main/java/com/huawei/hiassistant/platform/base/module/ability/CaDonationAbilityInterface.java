package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 意图捐献服务能力接口
 */
public interface CaDonationAbilityInterface {
    /**
     * 异步捐献一次识别结果
     *
     * @param result 识别结果
     * @param callback 捐献结果回调，可为null
     */
    void donationsResponseAsyn(VoiceKitMessage result, VoicekitCallback callback);
}
