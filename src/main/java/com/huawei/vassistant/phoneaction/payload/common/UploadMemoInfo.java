package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 上传备忘信息(家庭/公司地址等)的指令参数
 */
public class UploadMemoInfo extends Payload {
    private String key;

    public String getKey() {
        return key;
    }
}
