package com.huawei.vassistant.phoneaction.payload.profile;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;

/**
 * 个人信息(地址等)读写指令参数
 */
public class ProfileText extends Payload {
    private String key;
    private String value;
    private String matchValue;
    private PoiInfoBean place;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMatchValue() {
        return matchValue;
    }

    public PoiInfoBean getPlace() {
        return place;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
