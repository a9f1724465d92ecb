// Stand-in for the maker's ad SDK (openalliance) download manager of download ads: no ad is ever
// produced here, so it reports every app as not downloaded (DOWNLOAD, progress 0) and starts nothing.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.INativeAd;

public class IAppDownloadManager {
    public AppStatus getAppStatus(Context context, INativeAd ad) {
        return AppStatus.DOWNLOAD;
    }

    public void startDownload(Context context, INativeAd ad) {
    }

    public void pauseDownload(Context context, INativeAd ad) {
    }

    public void resumeDownload(Context context, INativeAd ad) {
    }

    public void cancelDownload(Context context, INativeAd ad) {
    }

    public boolean openApp(Context context, INativeAd ad) {
        return false;
    }

    public int getDownloadProgress(Context context, INativeAd ad) {
        return 0;
    }
}
