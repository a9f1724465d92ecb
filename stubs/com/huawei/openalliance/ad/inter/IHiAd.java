// Stand-in for the maker's ad SDK (openalliance) entry object (see HiAd).
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.AppDownloadListener;

public interface IHiAd {
    IAppDownloadManager getAppDownloadManager();

    void setAppDownloadListener(AppDownloadListener listener);

    void enableUserInfo(boolean enable);

    boolean isEnableUserInfo();

    void initLog(boolean enable, int level);

    void initGrs(String appName, String countryCode);
}
