/*
 * Reports HotPark capsule clicks and shows, and builds and sends receipts for capsules. Show and
 * view-click data go to CommonReporter, capsule clicks go to a lazily resolved CardClickReporter,
 * and receipts are JSON voice events from buildReceiptJson sent through HagReportUtil.
 * MemoryCache, keyed by contentId, is shared state: the first receipt built for a content caches
 * its timestamp and later receipts reuse it. reportExposureReceipt sends only while no timestamp
 * is cached, so a use receipt built first suppresses the exposure receipt for that content.
 * reportClick and reportExposureReceipt send receipts only when isReceiptNeeded holds.
 */
package com.huawei.vassistant.fusion.views.hotspark.report

import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.GsonUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.HagReportUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.hotspark.bean.CapsuleContent

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * HotPark 胶囊的点击、展示与回执上报
 */
class HotParkReporter : KoinComponent {
    /**
     * Resolved from Koin on the first capsule or service-recommend click report, with true and
     * false passed as the definition parameters.
     */
    private val clickReporter by lazy {
        get<CardClickReporter> { parametersOf(true, false) }
    }

    /**
     *
     * 是否需要上报回执
     *
     * @param capsuleContent CapsuleContent
     * @return true false
     */
    fun isReceiptNeeded(capsuleContent: CapsuleContent): Boolean {
        // A null needReceipt counts as false, and commercialFlag must equal the exact lowercase
        // string "true"; null or "TRUE" gives false.
        return capsuleContent.needReceipt == true && capsuleContent.commercialFlag == "true"
    }

    /**
     * 点击上报
     *
     * @param capsuleContent CapsuleContent
     * @param viewId String
     */
    fun reportViewClick(capsuleContent: CapsuleContent, viewId: String) {
        // A null list skips reporting entirely, and each entry's contextInfo is overwritten before
        // the basic click report.
        val clickReportDatas = capsuleContent.createClickReportData("3", viewId)
        clickReportDatas?.forEach { reportData ->
            reportData.contextInfo = ""
            CommonReporter.reportBasicClick(reportData)
        }
    }

    /**
     * 构造上报hag的json
     *
     */
    fun buildReceiptJson(capsuleContent: CapsuleContent, actionType: String): String {
        // Header namespace "operation" and name "receipt" mark the event as an activity receipt.
        val headerPayload = HeaderPayload()
        headerPayload.header = Header().apply {
            namespace = RECEIPT_VALUE
            name = PUT_ACTIVITY_RECEIPT_VALUE
        }
        val events = JsonArray()
        // One receipt object with the capsule's ids, the caller's action type, the derived link
        // type and fixed exposure area "100" and duration "1000".
        val receipt = JsonObject().apply {
            addProperty(ABILITY_ID_KEY, capsuleContent.abilityId)
            addProperty(RECEIPT_TYPE_KEY, capsuleContent.type)
            addProperty(ACTION_ID_KEY, capsuleContent.actionId)
            addProperty(ACTIVITY_ID_KEY, capsuleContent.activityId)
            addProperty(PROMOTION_TRACE_ID_KEY, capsuleContent.promotionTraceId)
            addProperty(ACTION_TYPE_KEY, actionType)
            addProperty(LINK_TYPE_KEY, getLinkType(capsuleContent))
            addProperty(EXPOSURE_AREA_KEY, EXPOSURE_AREA)
            addProperty(EXPOSURE_DURATION_KEY, EXPOSURE_DURATION)
        }
        var ts = ""
        // Reuses the cached timestamp for a known contentId, otherwise stamps the current time and
        // caches it; e.g. an exposure built at 1000 ms caches "1000" and a later use receipt also
        // sends "1000". A null contentId gets a fresh timestamp on every call and caches nothing.
        if (capsuleContent.contentId?.let { MemoryCache.containsKey(it) } == true) {
            ts = MemoryCache.get(capsuleContent.contentId, "") as String
        } else {
            ts = System.currentTimeMillis().toString()
            capsuleContent.contentId?.let { MemoryCache.put(it, ts) }
        }
        receipt.addProperty(TS_KEY, ts)

        events.add(receipt)
        val payload = Payload().apply {
            // The payload carries the endpoint tree from HagReportUtil and a receiptList holding
            // the single receipt.
            jsonObject.add(END_POINT_VALUE, GsonUtils.toJsonTree(HagReportUtil.buildEndPoint()))
            jsonObject.add(RECEIPT_LIST_KEY, events)
        }
        headerPayload.payload = payload
        val voiceEvent = VoiceEvent().apply {
            this.events.add(headerPayload)
        }
        // A null serialization result is returned as an empty string.
        return GsonUtils.toJson(voiceEvent) ?: ""
    }

    /**
     * 展示上报
     * @param capsuleContent CapsuleContent
     * @param index String
     * @param view View
     */
    fun reportShow(capsuleContent: CapsuleContent, index: String, view: View) {
        // Builds a contextInfo object per entry; a null list reports nothing.
        val showReportDatas = capsuleContent.createShowReportData()
        showReportDatas?.forEach { reportData ->
            val contextInfo = JsonObject()
            val abilityId = capsuleContent.abilityId ?: ""
            val columnId = capsuleContent.columnId ?: ""
            // Null abilityId or columnId fall back to empty strings for the column rank lookup.
            contextInfo.addProperty(KEY_COLUMN_INDEX, CommonReportCache.getColumnRank(abilityId, columnId))
            contextInfo.addProperty(KEY_INNER_INDEX, index)
            // operInfo is computed after columnIndex and innerIndex are added, so getOperInfo
            // receives an object already holding them; its result is stored as a JSON string
            // nested inside contextInfo.
            contextInfo.addProperty(KEY_OPER_INFO,
                Gson().toJson((capsuleContent.getOperInfo(contextInfo))))
            reportData.contextInfo = Gson().toJson(contextInfo)
            // viewId is replaced by the resource name of the shown view.
            reportData.viewId = AppUtil.getViewIdName(view)
            CommonReporter.reportBasicShow(reportData)
        }
    }

    /**
     * 如果capsuleContent只存在一种类型，则linkType值为该类型；如果capsuleContent存在多种类型，则值为优先级序列中第一种类型。
     * 优先级：H5>DEEPLINK>QUICKAPP>FA>""
     */
    fun getLinkType(capsuleContent: CapsuleContent): String {
        // Empty strings count as absent. Both h5Url and webURL give H5; e.g. empty URLs with
        // deepLink appPackage set and quickApp url set give DEEPLINK.
        if (capsuleContent.clickAction?.action?.h5Url?.isNotEmpty() == true) {
            return LINK_TYPE_H5
        }
        if (capsuleContent.clickAction?.action?.webURL?.isNotEmpty() == true) {
            return LINK_TYPE_H5
        }
        if (capsuleContent.clickAction?.action?.deepLink?.appPackage?.isNotEmpty() == true) {
            return LINK_TYPE_DEEPLINK
        }
        if (capsuleContent.clickAction?.action?.quickApp?.url?.isNotEmpty() == true) {
            return LINK_TYPE_QUICKAPP
        }
        if (capsuleContent.clickAction?.action?.faLink?.packageName?.isNotEmpty() == true) {
            return LINK_TYPE_FA
        }
        return ""
    }

    /**
     * 使用回执上报
     *
     */
    fun reportUseReceipt(capsuleContent: CapsuleContent) {
        // No isReceiptNeeded check here; callers decide, as reportClick does. Building the JSON
        // also caches the timestamp for contentId.
        val usertReceiptJson = buildReceiptJson(capsuleContent, ACTION_TYPE_USE)
        HagReportUtil.sendReportAds(usertReceiptJson,
            SERVICE_HAG,
            INTERFACE_PUT_ACTIVITY_RECEIPT,
            false)
    }

    /**
     *
     * 上报曝光回执信息
     *
     * @param capsuleContent CapsuleContent
     */
    fun reportExposureReceipt(capsuleContent: CapsuleContent) {
        // Non-commercial or receipt-free capsules send no exposure receipt.
        if (!isReceiptNeeded(capsuleContent)) {
            return
        }
        // Only the first exposure per contentId is sent while the cache holds its timestamp, since
        // buildReceiptJson caches it; a null contentId makes the check fail and sends on every
        // call.
        if (capsuleContent.contentId?.let { MemoryCache.containsKey(it) } != true) {
            val exposureReceiptJson = buildReceiptJson(capsuleContent, ACTION_TYPE_EXPOSURE)
            HagReportUtil.sendReportAds(exposureReceiptJson,
                SERVICE_HAG,
                INTERFACE_PUT_ACTIVITY_RECEIPT,
                false)
        }
    }

    /**
     * 点击上报
     *
     * @param capsuleContent CapsuleContent
     * @param position Int
     */
    fun reportClick(capsuleContent: CapsuleContent, position: Int) {
        VaLog.d(TAG, "reportClick $position")
        // motion is offset by 250, so position 2 gives motion 252 and clickInfo "icon2"; title
        // falls back to the image's displayText, then to "".
        val baseReportDatas = capsuleContent.createBaseReportData()
        baseReportDatas.forEach { reportData ->
            reportData.motion = position + MOTION_START_NUMBER
            reportData.clickInfo = CLICK_INFO_ICON + position
            reportData.title = capsuleContent.title ?: capsuleContent.image?.displayText ?: ""
            reportData.tag = capsuleContent.extInfo ?: ""
            clickReporter.reportHotParkClickCapsule(reportData)
        }
        // Runs after the per-entry click reports, followed by the use receipt when one is needed.
        clickReporter.reportCreatedClickData(capsuleContent, DEFAULT_VAULE, "")
        if (isReceiptNeeded(capsuleContent)) {
            reportUseReceipt(capsuleContent)
        }
    }

    /**
     * 服务推荐相关点击上报
     *
     * @param columnId String
     * @param isLeft Boolean
     * @param extInfo String
     */
    fun reportServiceRecommend(columnId: String, isLeft: Boolean, extInfo: String) {
        // Left maps to motion 5 and right to 6, both under event "serviceRecommend" tagged
        // "HotPark".
        val motion = if (isLeft) MOTION_SERVICE_RECOMMEND_LEFT
        else MOTION_SERVICE_RECOMMEND_RIGHT
        val reportData = ReportData(
            EVENT_SERVICE_RECOMMEND, HOT_PARK_EXT_INFO,
            columnId = columnId, tag = extInfo, motion = motion)
        clickReporter.reportHotParkClickCapsule(reportData)
    }

    /**
     * Keys and values for receipt JSON, report motions and link types used by the methods above.
     */
    companion object {
        private const val TAG = "HotParkReporter"

        private const val DEFAULT_VAULE = "1"

        private const val END_POINT_VALUE = "endpoint"
        private const val RECEIPT_LIST_KEY = "receiptList"
        private const val RECEIPT_VALUE = "operation"
        private const val PUT_ACTIVITY_RECEIPT_VALUE = "receipt"
        private const val SERVICE_HAG = "hag"
        private const val INTERFACE_PUT_ACTIVITY_RECEIPT = "putActivityReceipt"
        private const val ABILITY_ID_KEY = "abilityId"
        private const val RECEIPT_TYPE_KEY = "receiptType"
        private const val ACTION_ID_KEY = "actionId"
        private const val ACTIVITY_ID_KEY = "activityId"
        private const val PROMOTION_TRACE_ID_KEY = "promotionTraceId"
        private const val ACTION_TYPE_KEY = "actionType"
        private const val LINK_TYPE_KEY = "linkType"
        private const val EXPOSURE_AREA_KEY = "exposureArea"
        private const val EXPOSURE_DURATION_KEY = "exposureDuration"
        private const val TS_KEY = "ts"

        private const val ACTION_TYPE_USE = "USE"
        private const val ACTION_TYPE_EXPOSURE = "EXPOSURE"

        private const val LINK_TYPE_H5 = "H5"
        private const val LINK_TYPE_DEEPLINK = "DEEPLINK"
        private const val LINK_TYPE_QUICKAPP = "QUICKAPP"
        private const val LINK_TYPE_FA = "FA"

        private const val MOTION_START_NUMBER = 250
        private const val CLICK_INFO_ICON = "icon"
        private const val MOTION_SERVICE_RECOMMEND_LEFT = 5
        private const val MOTION_SERVICE_RECOMMEND_RIGHT = 6
        private const val EVENT_SERVICE_RECOMMEND = "serviceRecommend"
        private const val HOT_PARK_EXT_INFO = "HotPark"

        private const val EXPOSURE_AREA = "100"
        private const val EXPOSURE_DURATION = "1000"
        private const val KEY_COLUMN_INDEX = "columnIndex"
        private const val KEY_INNER_INDEX = "innerIndex"
        private const val KEY_OPER_INFO = "operInfo"
    }
}
