// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.InstallResultConverter:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class InstallResultConverter {
    public static <R> R convert(com.huawei.appgallery.agd.download.status.DownloadStatusInfo p0, boolean p1) {
        return null;
    }
}
