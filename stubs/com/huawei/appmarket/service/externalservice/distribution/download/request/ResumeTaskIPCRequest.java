// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.download.request;

public class ResumeTaskIPCRequest {
    public void setPackageName(String p0) {
    }
}
