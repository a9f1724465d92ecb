// Stand-in for the maker's AppGallery download SDK (AGD) DownloadStatusManager: the download status of packages.
// The AppGallery download service is not on this device, so nothing downloads and no status ever changes:
// a package is "installed" (4) when the package manager knows it, else "not downloaded" (0); listeners are
// never called.
package com.huawei.appgallery.agd.download.status;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.vassistant.base.util.AppConfig;

public class DownloadStatusManager {
    public static final int STATUS_NOT_DOWNLOADED = 0;
    public static final int STATUS_INSTALLED = 4;

    private static final DownloadStatusManager INSTANCE = new DownloadStatusManager();

    public static DownloadStatusManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Context context, DownloadStatusListener listener, String packageName, String mediaPkg) {
    }

    public void removeListener(Context context, DownloadStatusListener listener, String packageName,
            String mediaPkg) {
    }

    public DownloadStatusInfo getStatus(String packageName) {
        boolean isInstalled = false;
        Context context = AppConfig.getAppContext();
        if (context != null && packageName != null && !packageName.isEmpty()) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }
        return new DownloadStatusInfo(packageName, isInstalled ? STATUS_INSTALLED : STATUS_NOT_DOWNLOADED);
    }
}
