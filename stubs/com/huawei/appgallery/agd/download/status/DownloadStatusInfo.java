// Stand-in for the maker's AppGallery download SDK (AGD) DownloadStatusInfo: a package's download status (0 not
// downloaded, 1 downloading, 2 paused, 4 installed, ...) and progress in percent (-1: none).
package com.huawei.appgallery.agd.download.status;

public class DownloadStatusInfo {
    public String packageName;

    public int status;

    public int progress = -1;

    public DownloadStatusInfo(String packageName, int status) {
        this.packageName = packageName;
        this.status = status;
    }

    @Override
    public String toString() {
        return "DownloadStatusInfo{" + packageName + ", status=" + status + ", progress=" + progress + "}";
    }
}
