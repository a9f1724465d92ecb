// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.download.app.AppStatus:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.download.app;

public enum AppStatus {
    DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOADFAILED, INSTALL, INSTALLING, RESUME, PAUSE, WAITING, WAITING_FOR_WIFI, INSTALLED;
}
