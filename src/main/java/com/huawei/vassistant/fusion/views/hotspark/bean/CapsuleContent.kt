/*
 * Describes one hot-spot capsule item, builds its analytics report payloads, and derives clamped
 * row and scroll-speed values for display. For show and click reports, the code builds context
 * JSON from initContextInfo and adds the column rank from CommonReportCache. Click reports also
 * add a hyperlink type and an operInfo object. The JSON is serialized into the shared
 * showReportData or clickReportData before the superclass builds the final list. setTargetView
 * stores the view id on both report objects, so it needs to run before any report is created. The
 * speed comes from a per-device JSON string in hotParkSpeed.
 */
package com.huawei.vassistant.fusion.views.hotspark.bean

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.JsonUtil
import com.huawei.vassistant.base.util.NumberUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.common.ClickAction
import com.huawei.vassistant.fusion.repository.data.h5.BannerImage
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Description: 热点公告 列表项实体类
 */
data class CapsuleContent(
    val contentId: String?,
    val title: String?,
    val type: String?,
    val bannerImage: BannerImage?,
    val image: Image?,
    val serviceLink: ServiceLink?,
    val clickAction: ClickAction?,
    val activityId: String?,
    val actionId: String?,
    val needReceipt: Boolean?,
    val abilityId: String?,
    val promotionTraceId: String?,
    val commercialFlag: String?,
    val commercialType: String?, // 为空时投放来源按 Operate 上报
    val hotParkSpeed: String = DEFAULT_SPEED.toString(),
    val hotParkRows: String = DEFAULT_ROWS.toString(),
    val extInfo: String?,
    val columnId: String?,
    val columnName: String?
): BasicReportDataCreator() {

    /**
     * Row and speed bounds. The defaults replace a parsed value of 0.
     */
    companion object {
        private const val MIN_SPEED = 5
        private const val MAX_SPEED = 300
        private const val DEFAULT_SPEED = 50
        private const val MAX_ROWS = 5
        private const val DEFAULT_ROWS = 3
    }

    override fun getColumnExtInfo(): String {
        // When extInfo is null, the report falls back to the literal "HotPark".
        return extInfo ?: "HotPark"
    }

    override fun createBaseReportData(): List<ReportData> {
        // Returns exactly one base record. Null column name, content id and column id become empty
        // strings.
        return listOf(
            ReportData(
                "serviceRecommend", "HotPark",
                columnName = columnName ?: "", extInfo = extInfo ?: "HotPark",
                contentId = contentId ?: "",columnId = columnId ?: ""
            )
        )
    }

    fun setTargetView(view: View) {
        // Holding the view weakly means this data item does not keep the view alive.
        this.view = WeakReference(view)
        this.showReportData.viewId = AppUtil.getViewId(view)
        // Click events reuse the show event's view id, so both kinds of event point to the same
        // view.
        this.clickReportData.viewId = this.showReportData.viewId
    }

    override fun createShowReportData(): List<BasicShowReportData> {

        val customData = this.initContextInfo()
        customData.addProperty("columnIndex",
            CommonReportCache.getColumnRank(abilityId ?: "",
                columnId ?: ""))
        // Each call overwrites the shared contextInfo with a freshly serialized payload.
        this.showReportData.contextInfo = Gson().toJson(customData)
        return super.createShowReportData()
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val customData = this.initContextInfo()
        customData.addProperty("columnIndex", CommonReportCache.getColumnRank(this.abilityId ?: "",
            this.columnId ?: ""))
        customData.addProperty("hyperlinkType", getHyperlinkType())
        // getOperInfo fills in any operInfo object already present in the context. The add call
        // then stores it back under the same key.
        val operInfo = this.getOperInfo(customData)
        customData.add("operInfo", operInfo)
        this.clickReportData.contextInfo = Gson().toJson(customData)
        return super.createClickReportData(clickType, viewId)
    }

    /**
     * Same steps as the viewId overload. Only the superclass call differs, receiving the extra
     * data map.
     */
    override fun createClickReportData(clickType: String, dataMap: HashMap<String, String>): List<BasicClickReportData> {
        val customData = this.initContextInfo()
        customData.addProperty("columnIndex", CommonReportCache.getColumnRank(this.abilityId ?: "",
            this.columnId ?: ""))
        customData.addProperty("hyperlinkType", getHyperlinkType())
        val operInfo = this.getOperInfo(customData)
        customData.add("operInfo", operInfo)
        this.clickReportData.contextInfo = Gson().toJson(customData)
        return super.createClickReportData(clickType, dataMap)
    }

    fun getOperInfo(contextInfo: JsonObject): JsonObject {
        val element: JsonElement? = contextInfo.get("operInfo")
        // An existing operInfo that is not a JSON object is replaced by a new empty object instead
        // of being merged.
        val operInfo: JsonObject = if (element != null && element.isJsonObject) {
            contextInfo.get("operInfo").asJsonObject
        } else {
            JsonObject()
        }
        // With Gson, a null contentId or columnId is written as JSON null, not as an empty string.
        operInfo.addProperty("operateContentId", this.contentId)
        operInfo.addProperty("operateActivityId", this.activityId ?: "")
        // The command key is added only when it is non-empty, so an absent key leaves no field.
        if (this.clickAction?.action?.commandKey?.isNotEmpty() == true) {
            operInfo.addProperty("operateCmdKey", this.clickAction.action.commandKey)
        }
        operInfo.addProperty("operateColumnId", this.columnId)
        operInfo.addProperty("colType",
            CommonReportCache.getDisplayType("HotPark"))
        // Null or empty commercialType reports "Operate" as the delivery source.
        if (this.commercialType.isNullOrEmpty()) {
            operInfo.addProperty("deliverySrc", "Operate")
        } else {
            operInfo.addProperty("deliverySrc", this.commercialType)
        }
        return operInfo
    }

    /**
     * 获取超链接标识内容
     */
    private fun getHyperlinkType(): String {
        // Checks run in fixed priority: web links give "2", then app deep links give "1", FA links
        // "3", command key "4", speak content "5", otherwise "". For example, a service link with
        // both a webURL and a deep-link package reports "2".
        if (this.serviceLink?.webURL?.isNotEmpty() == true) return "2"
        if (this.clickAction?.action?.webURL?.isNotEmpty() == true) return "2"
        if (this.clickAction?.action?.h5Url?.isNotEmpty() == true) return "2"

        if (this.serviceLink?.deepLink?.appPackage?.isNotEmpty() == true)
            return "1"
        if (this.clickAction?.action?.deepLink?.appPackage?.isNotEmpty() == true)
            return "1"

        if (this.serviceLink?.faLink?.packageName?.isNotEmpty() == true)
            return "3"
        if (this.clickAction?.action?.faLink?.packageName?.isNotEmpty() == true)
            return "3"

        if (this.clickAction?.action?.commandKey?.isNotEmpty() == true)
            return "4"

        if (this.clickAction?.action?.speakContent?.isNotEmpty() == true)
            return "5"
        return ""
    }

    // 小艺建议的行数，超过5行按照5行显示
    val validHotParkRows: Int
        get() {
            // A parsed value of 0 falls back to 3 rows, and anything above 5 is capped. For
            // example, "8" gives 5.
            var validRows = NumberUtil.parseInt(this.hotParkRows)
            if (validRows == 0) validRows = DEFAULT_ROWS
            if (validRows > MAX_ROWS) validRows = MAX_ROWS
            return validRows
        }

    // 小艺建议的速度，限制在 5 到 300 之间后除以 5
    val validHotParkSpeed: Int
        get() {
            // The per-device speed string is picked from hotParkSpeed read as a JSON object.
            val speedConfig = getDevicesSpeed(
                this.hotParkSpeed.toData(JsonObject::class.java))
            ScreenUtil.isPhoneLayout(AppConfig.getAppContext())
            // Only the first four characters are parsed. For example, "12345" becomes 1234, is
            // capped to 300, and yields 60.
            var speedInt = if (speedConfig.length <= 4) NumberUtil.parseInt(speedConfig) else NumberUtil.parseInt(
                speedConfig.substring(0, 4))
            // Zero falls back to 50. The value is then clamped to 5..300 and divided by 5. For
            // example, "120" gives 24, "2" gives 1, and "0" gives 10.
            if (speedInt == 0) speedInt = DEFAULT_SPEED
            if (speedInt > MAX_SPEED) speedInt = MAX_SPEED
            if (speedInt < MIN_SPEED) speedInt = MIN_SPEED
            return speedInt / 5
        }

    /**
     * Phone layout is checked first, so it wins over tablet. Portrait and landscape select
     * different keys. A Dxd main screen reads "DxdPhone". Any other device returns the default
     * "50" without reading the JSON.
     */
    fun getDevicesSpeed(json: JsonObject?): String {
        val context: Context = AppConfig.getAppContext()
        return if (ScreenUtil.isPhoneLayout(context)) {
            if (ScreenUtil.isPortrait(context)) {
                JsonUtil.getString(json, "Phone")
            } else {
                JsonUtil.getString(json, "PhoneLandscape")
            }
        } else if (ScreenUtil.isTablet(context)) {
            if (ScreenUtil.isPortrait(context)) {
                JsonUtil.getString(json, "pad")
            } else {
                JsonUtil.getString(json, "padLandscape")
            }
        } else if (ScreenUtil.isDxdMainScreen(context)) {
            JsonUtil.getString(json, "DxdPhone")
        } else {
            DEFAULT_SPEED.toString()
        }
    }

}
