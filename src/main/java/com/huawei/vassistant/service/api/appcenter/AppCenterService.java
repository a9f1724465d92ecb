package com.huawei.vassistant.service.api.appcenter;

/**
 * description app center service
 */
public interface AppCenterService {
    /**
     * Request APP center list information
     *
     * @param pageNum pageNum
     * @param requestAppCenterCallback Callback
     */
    void requestAppCenterList(int pageNum, RequestAppCenterCallback requestAppCenterCallback);
}
