// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.api.OnAppStatusChangedListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.api;

public class OnAppStatusChangedListener {
    public void onUserCancel(com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p0) {
    }

    public void onUserDownload(com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p0) {
    }

    public void onUserPause(com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p0) {
    }

    public void onUserResume(com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p0) {
    }

    public void onUserOpen(com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p0) {
    }

    public void onStatusChanged(com.huawei.appgallery.agd.api.InstallResult p0, com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p1) {
    }
}
