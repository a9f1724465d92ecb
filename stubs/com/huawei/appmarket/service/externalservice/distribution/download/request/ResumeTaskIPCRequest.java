// Stand-in for the maker's app market (AppGallery) download service SDK: a request to resume the download
// of one package (sent through AgdApi, whose service is not on this device).
package com.huawei.appmarket.service.externalservice.distribution.download.request;

public class ResumeTaskIPCRequest {
    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
