// Stand-in for the maker's app market (AppGallery) download service SDK: an analytics (BI) report about a
// download button shown for a package; BiReportHelper drops it.
package com.huawei.appmarket.service.externalservice.distribution.bireport.request;

public class BiReportRequest {
    private String packageName;
    private String callType;
    private int requestType;
    private String mediaPkg;
    private String downloadParams;

    public void setmPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setmCallType(String callType) {
        this.callType = callType;
    }

    public void setmRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg = mediaPkg;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }
}
