/*
 * Wraps an optional app download record and derives its progress, status and button label text. A
 * null wrapper and an empty Optional both fall back to zero progress and the not-downloaded
 * status. getStatusInfo reads its status through getStatus.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import androidx.annotation.Keep
import com.huawei.vassistant.service.api.agd.AgdAppData
import com.huawei.vassistant.service.api.agd.AgdAppStatus
import java.util.Optional

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
class AgdStatus(val map: Optional<AgdAppData>?) {

    fun getProgress(): Int {
        return map?.map { it.progress }?.orElse(0) ?: 0
    }

    fun getStatus(): AgdAppStatus {
        return map?.map { it.appStatus }?.orElse(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD) ?: AgdAppStatus.APP_STATUS_NOT_DOWNLOAD
    }

    fun getStatusInfo(): String {
        return when (getStatus()) {
            AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED -> "继续"
            // Queued, Wi-Fi-wait, downloaded and install-wait states all share one label.
            AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD, AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI,
            AgdAppStatus.APP_STATUS_DOWNLOADED, AgdAppStatus.APP_STATUS_WAIT_INSTALL -> "等待中"
            AgdAppStatus.APP_STATUS_DOWNLOADING -> "下载中"
            AgdAppStatus.APP_STATUS_INSTALLING -> "安装中"
            // Any other status, including the not-downloaded fallback, gets the install label.
            AgdAppStatus.APP_STATUS_INSTALLED -> "打开"
            else -> "安装"
        }
    }
}
