/*
 * Sorts a list of hot apps by commercial type into two groups, one per app-distribution service,
 * then relays status and progress events from those services to a single AppStatusUpdate.
 * startDownloading stores the listener and splits the list into AGD and PPS groups. For each
 * service that resolves, it registers a listener, initialises the service and queries current
 * status. Service callbacks are posted to the main thread and go to whatever listener is stored
 * when they run, so release, which nulls it, silences later events. openApp and continueInstall
 * convert one HotAppInfo into the matching service's data type and pass it on; other types are
 * ignored.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.huawei.vassistant.base.tools.AppExecutors
import com.huawei.vassistant.base.util.GsonUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.service.api.ads.AdsAppData
import com.huawei.vassistant.service.api.ads.AdsAppDownloadListener
import com.huawei.vassistant.service.api.ads.AdsAppStatus
import com.huawei.vassistant.service.api.ads.AdsService
import com.huawei.vassistant.service.api.agd.AgdAppData
import com.huawei.vassistant.service.api.agd.AgdAppStatus
import com.huawei.vassistant.service.api.agd.AgdErrorCode
import com.huawei.vassistant.service.api.agd.AgdService
import com.huawei.vassistant.service.api.agd.AppDownloadListener

object HotAppDownloadManager {
    private const val TAG = "HotAppDownloadManager"
    /**
     * The single receiver of all forwarded events; replaced by each startDownloading call and
     * nulled by release.
     */
    private var updateListener: AppStatusUpdate? = null
    /**
     * AGD-typed items from the last startDownloading input; the status query serialises this list
     * whole.
     */
    private val agdAppList = ArrayList<HotAppInfo>()
    /**
     * PPS-typed items from the last startDownloading input, converted to AdsAppData when status is
     * queried.
     */
    private val adsAppList = ArrayList<HotAppInfo>()
    /**
     * Resolved through navigate on first access only; a null result is cached too, so every later
     * call sees the same null and the service-dependent steps are skipped.
     */
    private val agdServiceLazy: Lazy<AgdService?> = lazy {
        navigate("HWVA.PATH.AGD_DOWNLOAD_TASK", AgdService::class.java)
    }

    private val adsServiceLazy: Lazy<AdsService?> = lazy {
        navigate("HWVA.PATH.ADS_DOWNLOAD_TASK", AdsService::class.java)
    }

    /**
     * TextUtils.equals accepts null, so an item with no commercialType matches neither type and is
     * left out of every branch.
     */
    private fun isPpsType(commercialType: String?) = TextUtils.equals(commercialType, "PPS")

    private fun isAgdType(commercialType: String?) = TextUtils.equals(commercialType, "AGD")

    /**
     * Returns null, not an empty list, when the ads service cannot be resolved.
     */
    fun getNativeAdSync(adData: String): List<AdsAppData>? = getAdsService()?.getNativeAdSync(adData)

    /**
     * Items whose type is neither AGD nor PPS fall through the when with no action.
     */
    fun openApp(hotAppInfo: HotAppInfo) {
        when {
            isAgdType(hotAppInfo.commercialType) -> {
                // Only the deeplink and package name are copied for AGD; other AgdAppData fields
                // keep their defaults.
                val agdAppData = AgdAppData().apply {
                    clickDeeplink = hotAppInfo.clickDeepLink
                    packageName = hotAppInfo.packageName
                }
                VaLog.debug(TAG, "open agd app:{},clickDeeplink:{}",
                    hotAppInfo.packageName, hotAppInfo.clickDeepLink)
                getAgdService()?.openTarget(agdAppData)
            }
            isPpsType(hotAppInfo.commercialType) -> {
                // PPS data is built by a JSON round trip, so fields carry over only where
                // HotAppInfo and AdsAppData share JSON names.
                GsonUtils.fromJsonSanitized(hotAppInfo.toJson2(), AdsAppData::class.java).also {
                    VaLog.debug(TAG, "open pps app:{}", hotAppInfo.toJson2())
                    getAdsService()?.openTarget(it)
                }
            }
        }
    }

    private fun queryAdsAppStatus() {
        // TypeToken keeps the generic list type at run time, which Gson needs to build the
        // elements as AdsAppData instead of generic maps.
        val type = object : TypeToken<java.util.ArrayList<AdsAppData?>?>() {}.type
        val adsAppData = GsonUtils.fromJsonSanitizedWithType<List<AdsAppData>>(adsAppList.toJson2(), type)
        if (adsAppData.isNullOrEmpty()) {
            VaLog.error(TAG, "adsAppData is empty")
        } else {
            // The service returns AdsAppData entries carrying a status; each is forwarded on the
            // calling thread, unlike listener events, which go through the main handler.
            val statusList = getAdsService()?.getAppStatus(adsAppData)
            statusList?.forEach {
                val appStatus = it.appStatus.name
                VaLog.debug(TAG, "update ads list,app name:{},status:{}", it.appName, appStatus)
                updateListener?.onAdsStatusChanged(it.appStatus, it)
            }

        }
    }

    private fun getAgdService(): AgdService? = agdServiceLazy.value

    private fun getAdsService(): AdsService? = adsServiceLazy.value


    private fun queryAgdAppStatus() {
        // Nothing is queried unless the service already reports itself connected; onAgdConnect
        // only logs, so a later connection does not trigger a query from here.
        if (getAgdService() != null && getAgdService()?.isConnected() == true) {
            if (agdAppList.isNotEmpty()) {
                VaLog.d(TAG, "queryAppStatus")
                // The whole AGD list goes as one JSON string; any return value is not read here.
                getAgdService()?.queryAppStatus(agdAppList.toJson2())
            } else {
                VaLog.error(TAG, "dataList is empty")
            }
        }
    }

    /**
     * Only the AGD service is released; the ads service, both lists and the lazily resolved
     * instances stay, so a later startDownloading reuses them.
     */
    fun release() {
        getAgdService()?.release()
        updateListener = null
    }

    /**
     * 开始下载
     */
    fun startDownloading(data: List<HotAppInfo>, statusUpdate: AppStatusUpdate) {
        updateListener = statusUpdate
        // Clearing first makes each call replace the previous batch; an empty data list leaves
        // both lists empty, and the queries then only log an error.
        agdAppList.clear()
        adsAppList.clear()
        data.forEach {
            if (isAgdType(it.commercialType)) {
                agdAppList.add(it)
            } else if (isPpsType(it.commercialType)) {
                adsAppList.add(it)
            } else {
                VaLog.d(TAG, "do not deal")
            }
        }
        // The listener is set before init and the status query so that events they cause have a
        // receiver.
        if (getAgdService() != null) {
            getAgdService()?.setDownloadListener(agdDownloadListener)
            getAgdService()?.init(null)
            queryAgdAppStatus()
        }
        if ((getAdsService() != null)) {
            getAdsService()?.setDownloadListener(adsDownloadListener)
            getAdsService()?.init()
            queryAdsAppStatus()
        }

    }

    /**
     * Held as a property so the same instance is registered on every startDownloading call.
     */
    private val agdDownloadListener: AppDownloadListener = object : AppDownloadListener {

        override fun onAgdConnect() {
            VaLog.d(TAG, "onAgdConnect")
        }

        override fun onFailed(agdErrorCode: AgdErrorCode) {
            // A failure triggers a fresh status query, which still does nothing while the service
            // is disconnected.
            queryAgdAppStatus()
            VaLog.error(TAG, "onFailed")
        }

        override fun onUpdate(packageName: String, agdAppStatus: AgdAppStatus, progress: Int) {
            // Posting moves delivery to the main thread; updateListener is read when the runnable
            // runs, so events queued before release are dropped.
            AppExecutors.getMainHandler().post {
                notifyUpdate(packageName, agdAppStatus, progress)
            }
        }

        override fun onUpdateList(appList: List<AgdAppData>) {
            AppExecutors.getMainHandler().post {
                notifyUpdateList(appList)
            }
        }

        private fun notifyUpdateList(appList: List<AgdAppData>) {
            updateListener?.onAgdUpdateList(appList)
            VaLog.d(TAG, "onUpdateList success")
        }

        private fun notifyUpdate(packageName: String, agdAppStatus: AgdAppStatus, progress: Int) {
            updateListener?.onAgdUpdate(packageName, agdAppStatus, progress)
            VaLog.d(TAG,
                "onUpdate:packageName:$packageName  agdAppStatus:$agdAppStatus  progress:$progress")
        }

    }

    private val adsDownloadListener: AdsAppDownloadListener = object : AdsAppDownloadListener {
        // Null arguments pass through to the posted call and are filtered there.
        override fun onStatusChanged(appStatus: AdsAppStatus?, appData: AdsAppData?) {
            AppExecutors.getMainHandler().post {
                notifyStatusChanged(appStatus, appData)
            }
        }

        override fun onDownloadProgress(appData: AdsAppData?, progress: Int) {
            AppExecutors.getMainHandler().post {
                notifyDownloadProgress(appData, progress)
            }
        }


        // Opening an app and user cancellation are accepted but not forwarded to updateListener.
        override fun onAppOpen(appData: AdsAppData?) {
        }

        override fun onAppOpen(pkgName: String?) {
        }


        override fun onUserCancel(appData: AdsAppData?) {
        }

        // The parameter named status carries the progress integer from onDownloadProgress; a null
        // app is dropped without a log.
        private fun notifyDownloadProgress(data: AdsAppData?, status: Int) {
            if (data == null) {
                return
            }
            VaLog.debug(TAG, "ads appName:{}, pkgName:{}, appStatus:{}",
                data.appName, data.packageName, status)
            updateListener?.onAdsDownloadProgress(data, status)
        }

        private fun notifyStatusChanged(status: AdsAppStatus?, data: AdsAppData?) {
            if (status == null || data == null) {
                return
            }
            VaLog.debug(TAG, "ads app info:{},pkgName:{},appStatus:{}",
                data.appName, data.packageName, status.name)
            updateListener?.onAdsStatusChanged(status, data)
        }

    }

    /**
     * Both branches convert by JSON round trip; ?.also skips the service call when parsing yields
     * null, and an unresolved service makes the call a no-op.
     */
    fun continueInstall(hotAppInfo: HotAppInfo) {
        when {
            isAgdType(hotAppInfo.commercialType) -> {
                GsonUtils.fromJsonSanitized(hotAppInfo.toJson2(), AgdAppData::class.java)?.also {
                    getAgdService()?.nextStep(it)
                }
            }
            isPpsType(hotAppInfo.commercialType) -> {
                GsonUtils.fromJsonSanitized(hotAppInfo.toJson2(), AdsAppData::class.java)?.also {
                    getAdsService()?.nextStep(it)
                }
            }
            else -> {
                VaLog.debug(TAG, "no need deal:{}", hotAppInfo.commercialType)
            }
        }
    }
}
