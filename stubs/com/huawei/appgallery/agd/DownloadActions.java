// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.DownloadActions:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class DownloadActions {
    public static void startDownload(android.content.Context p0, com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest p1) {
    }

    public static void cancelDownload(android.content.Context p0, Object p1, Object p2) {
    }

    public static void pauseDownload(android.content.Context p0, Object p1, Object p2) {
    }

    public static void openApp(android.content.Context p0, Object p1, Object p2) {
    }
}
