package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 建议信息指令参数
 */
public class SuggestInfo extends Payload {
    private String key;
    private String extKey;

    public String getKey() {
        return key;
    }

    public String getExtKey() {
        return extKey;
    }
}
