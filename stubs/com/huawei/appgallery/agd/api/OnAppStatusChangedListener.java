// Stand-in for the maker's AppGallery download SDK (AGD) OnAppStatusChangedListener: told by a download button
// when the user downloads, pauses, resumes, cancels or opens its app, and when the app's install status changes.
package com.huawei.appgallery.agd.api;

import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;

public interface OnAppStatusChangedListener {
    void onUserCancel(StartDownloadV2IPCRequest request);

    void onUserDownload(StartDownloadV2IPCRequest request);

    void onUserPause(StartDownloadV2IPCRequest request);

    void onUserResume(StartDownloadV2IPCRequest request);

    void onUserOpen(StartDownloadV2IPCRequest request);

    void onStatusChanged(InstallResult result, StartDownloadV2IPCRequest request);
}
