package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
 * 导航中地图操作指令参数, type为操作类型
 */
public class OperatePayload extends Payload {
    private int type;
    private List<ResponseBean> responses;

    public int getType() {
        return type;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }
}
