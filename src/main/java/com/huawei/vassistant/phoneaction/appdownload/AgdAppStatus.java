/*
 * App states shown to the user; AgdDownloadManager maps the service's numeric codes onto them and
 * picks each tap's action from them.
 */
package com.huawei.vassistant.phoneaction.appdownload;

public enum AgdAppStatus {

    /**
     * Also the fallback for any unmapped code in mapStatus.
     */
    APP_STATUS_NOT_DOWNLOAD,

    APP_STATUS_INSTALLED,

    APP_STATUS_WAIT_INSTALL,

    APP_STATUS_INSTALLING,

    APP_STATUS_INSTALL_FAILED,

    APP_STATUS_WAIT_FOR_WIFI,

    APP_STATUS_WAIT_DOWNLOAD,
    APP_STATUS_DOWNLOADING,
    APP_STATUS_DOWNLOADED,

    APP_STATUS_DOWNLOAD_FAILED,

    APP_STATUS_DOWNLOAD_PAUSED;
}
