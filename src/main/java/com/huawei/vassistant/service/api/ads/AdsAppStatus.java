/*
 * Download and install states of an advertised app.
 */
package com.huawei.vassistant.service.api.ads;

public enum AdsAppStatus {
    DOWNLOAD,
    DOWNLOADING,
    WAITING_FOR_WIFI,
    WAITING,
    PAUSE,
    RESUME,
    DOWNLOADED,
    DOWNLOADFAILED,
    INSTALL,
    INSTALLING,
    INSTALLED;
}
