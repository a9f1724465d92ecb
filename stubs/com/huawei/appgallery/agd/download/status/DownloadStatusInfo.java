// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.download.status.DownloadStatusInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.download.status;

public class DownloadStatusInfo {
    public int packageName = 1;

    public int status = 2;

    public int progress = 3;
}
