// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.download.request;

public class QueryTaskIPCRequest {
}
