// Stand-in for the maker's AppGallery download SDK (AGD) DownloadStatusListener: told when a package's download
// status changes (isFromCallback: the change came from the download service).
package com.huawei.appgallery.agd.download.status;

public interface DownloadStatusListener {
    void onStatusChange(DownloadStatusInfo status, boolean isFromCallback);
}
