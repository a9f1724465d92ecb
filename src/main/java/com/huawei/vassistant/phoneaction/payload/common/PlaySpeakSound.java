/*
 * Payload with one resource-id string. The field and its accessors keep the spelling resouce as it
 * stands.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class PlaySpeakSound extends Payload {
    private String resouceId;

    public String getResouceId() {
        return this.resouceId;
    }

    public void setResouceId(String resouceId) {
        this.resouceId = resouceId;
    }
}
