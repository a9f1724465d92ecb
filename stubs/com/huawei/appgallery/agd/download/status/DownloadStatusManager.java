// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.download.status.DownloadStatusManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.download.status;

public class DownloadStatusManager {
    public static com.huawei.appgallery.agd.download.status.DownloadStatusManager getInstance() {
        return new DownloadStatusManager();
    }

    public static void addListener(android.content.Context p0, Object p1, String p2, String p3) {
    }

    public static void removeListener(android.content.Context p0, Object p1, String p2, String p3) {
    }

    public static void getStatus(String p0) {
    }

    public static void getStatus(Object p0) {
    }
}
