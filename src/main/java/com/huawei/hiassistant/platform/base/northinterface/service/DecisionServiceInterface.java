package com.huawei.hiassistant.platform.base.northinterface.service;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 北向接口：决策服务消息
 */
public interface DecisionServiceInterface {
    void dispatchDsMessage(Intent intent, VoicekitCallback callback);
}
