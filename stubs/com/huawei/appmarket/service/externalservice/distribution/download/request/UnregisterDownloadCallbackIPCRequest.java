// Stand-in for the maker's app market (AppGallery) download service SDK: a request to unregister the app's
// download progress callback (sent through AgdApi, whose service is not on this device).
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

public class UnregisterDownloadCallbackIPCRequest {
    private IDownloadCallback callback;

    public void setCallback(IDownloadCallback callback) {
        this.callback = callback;
    }
}
