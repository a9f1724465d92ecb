// Stand-in for the maker's app market (AppGallery) download service SDK: the answer to a download task
// operation. Callers only name it as the type of a Status; the service is not on this device, so none arrives.
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class TaskOperationResponse {
}
