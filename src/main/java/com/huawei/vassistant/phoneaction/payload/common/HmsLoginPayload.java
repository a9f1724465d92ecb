package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 华为帐号登录指令参数
 */
public class HmsLoginPayload extends Payload {
    private String utterance;

    public String getUtterance() {
        return utterance;
    }
}
