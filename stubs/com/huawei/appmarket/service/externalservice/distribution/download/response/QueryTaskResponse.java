// Stand-in for the maker's app market (AppGallery) download service SDK: the download tasks the market
// knows, by package name.
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class QueryTaskResponse {
    public java.util.Map<String, com.huawei.appmarket.service.externalservice.distribution.download.response.TaskInfo> getTaskList() {
        return null;
    }
}
