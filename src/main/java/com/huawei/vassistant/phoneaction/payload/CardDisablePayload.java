package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 卡片失效事件载荷, hashCode标识失效的卡片
 */
public class CardDisablePayload extends Payload {
    private String hashCode;

    public String getHashCode() {
        return hashCode;
    }
}
