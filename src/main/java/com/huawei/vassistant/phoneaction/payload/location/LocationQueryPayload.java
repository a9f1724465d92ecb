/*
 * Exposes a list of navigation response beans for a location query. Nothing in the class assigns
 * the list, so it stays null unless a reflective parser such as Gson fills it.
 */
package com.huawei.vassistant.phoneaction.payload.location;

import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
 * 地图响应结果
 *
 */
public class LocationQueryPayload {
    private List<ResponseBean> responses;

    public List<ResponseBean> getResponses() {
        return responses;
    }
}
