// Stand-in for the maker's AppGallery download SDK (AGD) InstallResultConverter: turns a download status into the
// InstallResult told to OnAppStatusChangedListener (the status code and package); null for no status.
package com.huawei.appgallery.agd;

import com.huawei.appgallery.agd.api.InstallResult;
import com.huawei.appgallery.agd.download.status.DownloadStatusInfo;

public class InstallResultConverter {
    public static InstallResult convert(DownloadStatusInfo info, boolean isFromCallback) {
        return info == null ? null : new InstallResult(info.status, info.packageName);
    }
}
