// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class TaskOperationResponse {
}
