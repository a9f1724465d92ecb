package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
 * 路线偏好更新指令参数
 */
public class PreferenceUpdateBean extends Payload {
    private int params;
    private List<ResponseBean> responses;

    public int getParams() {
        return params;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }
}
