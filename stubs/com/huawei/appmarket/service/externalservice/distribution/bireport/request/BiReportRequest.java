// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.bireport.request.BiReportRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.bireport.request;

public class BiReportRequest {
    public void setmPackageName(String p0) {
    }

    public void setmCallType(String p0) {
    }

    public void setmRequestType(int p0) {
    }

    public void setMediaPkg(Object p0) {
    }

    public void setDownloadParams(Object p0) {
    }
}
