// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.download.status.DownloadStatusListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.download.status;

public interface DownloadStatusListener {
    void onStatusChange(com.huawei.appgallery.agd.download.status.DownloadStatusInfo p0, boolean p1);
}
