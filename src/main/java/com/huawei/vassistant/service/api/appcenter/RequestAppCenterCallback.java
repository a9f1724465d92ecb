package com.huawei.vassistant.service.api.appcenter;

import java.util.List;

/**
 * description RequestAppCenterData Callback
 */
public interface RequestAppCenterCallback {
    /**
     * onResponseData
     *
     * @param resultCode  Status code
     * @param data       app center data
     * @param pageNum 当前页数
     */
    void onResponseData(AppCenterRequestResultCode resultCode, List<String> data, int pageNum);
}
