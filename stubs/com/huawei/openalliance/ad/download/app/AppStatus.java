// Stand-in for the maker's ad SDK (openalliance): the states of a download ad's app.
package com.huawei.openalliance.ad.download.app;

public enum AppStatus {
    DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOADFAILED, INSTALL, INSTALLING, RESUME, PAUSE, WAITING, WAITING_FOR_WIFI, INSTALLED;
}
