/*
 * Declares the callbacks through which per-app status and download progress from the ads and AGD
 * sources reach a view, with separate methods for each source; HotAppDownloadManager is the caller
 * shown.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import com.huawei.vassistant.service.api.ads.AdsAppData
import com.huawei.vassistant.service.api.ads.AdsAppStatus
import com.huawei.vassistant.service.api.agd.AgdAppData
import com.huawei.vassistant.service.api.agd.AgdAppStatus

/**
 *更新各个数据源app状态
 */
interface AppStatusUpdate {
    fun onAdsStatusChanged(appStatus: AdsAppStatus, appData: AdsAppData)
    fun onAdsDownloadProgress(appData: AdsAppData, progress: Int)
    fun onAgdUpdate(packageName: String, agdAppStatus: AgdAppStatus, progress: Int)
    fun onAgdUpdateList(appList: List<AgdAppData>)
}
