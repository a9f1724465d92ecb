// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class QueryTaskResponse {
    public java.util.Map<String, com.huawei.appmarket.service.externalservice.distribution.download.response.TaskInfo> getTaskList() {
        return null;
    }
}
