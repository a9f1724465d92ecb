// Stand-in for the maker's ad SDK (openalliance) listener for download-ad app events.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;

public interface AppDownloadListener {
    void onAppOpen(String packageName);

    void onAppOpen(AppInfo appInfo);

    void onDownloadProgress(AppInfo appInfo, int progress);

    void onStatusChanged(AppStatus status, AppInfo appInfo);

    void onUserCancel(AppInfo appInfo);
}
