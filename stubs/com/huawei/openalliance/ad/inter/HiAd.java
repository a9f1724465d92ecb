// Stand-in for the maker's ad SDK (openalliance) entry point: the ad service is not available here;
// the download manager it gives reports nothing downloaded, and the listener is never called.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.AppDownloadListener;

public class HiAd implements IHiAd {
    private static final HiAd INSTANCE = new HiAd();

    private final IAppDownloadManager downloadManager = new IAppDownloadManager();

    private boolean userInfoEnabled;

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public IAppDownloadManager getAppDownloadManager() {
        return downloadManager;
    }

    @Override
    public void setAppDownloadListener(AppDownloadListener listener) {
    }

    @Override
    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    @Override
    public boolean isEnableUserInfo() {
        return userInfoEnabled;
    }

    @Override
    public void initLog(boolean enable, int level) {
    }

    @Override
    public void initGrs(String appName, String countryCode) {
    }
}
