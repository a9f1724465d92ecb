// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appmarket.service.externalservice.distribution.download.request;

public class StartDownloadV2IPCRequest {
    public <R> R getPackageName() {
        return null;
    }

    public <R> R getMediaPkg() {
        return null;
    }

    public void getSupportFunction() {
    }

    public <R> R getDownloadParams() {
        return null;
    }

    public void setPackageName(String p0) {
    }

    public void setDownloadParams(String p0) {
    }

    public void setInstallType(String p0) {
    }

    public void setSupportFunction(int p0) {
    }

    public void setMediaPkg(String p0) {
    }
}
