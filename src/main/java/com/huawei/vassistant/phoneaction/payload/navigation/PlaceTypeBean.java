package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
 * 沿途/多远/多久查询的地点类型
 */
public class PlaceTypeBean extends Payload {
    private int placeType;
    private List<ResponseBean> responses;

    public int getPlaceType() {
        return placeType;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }
}
