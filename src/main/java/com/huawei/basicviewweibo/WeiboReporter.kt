/*
 * Stores receipt identifiers for a Weibo card and reports its exposure and clicks. setReceiptInfo
 * must run first: until then needReceipt is false and activityId is empty, so canReceipt blocks
 * every receipt event. Exposure and click receipts each build a VoiceEvent holding one
 * Interaction/HagReceipt header whose payload carries a one-element statistics array. That event
 * is serialized with GsonUtils and passed to VoiceApiFetcher.updateEvent. Clicks also go through a
 * lazily resolved CardClickReporter, whatever the receipt state.
 */
package com.huawei.basicviewweibo

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload
import com.huawei.operationapi.VoiceApiFetcher
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.GsonUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 微博上报
 */
class WeiboReporter : KoinComponent {
    companion object

    private var abilityId: String = ""

    private var actionId: String = ""

    private var activityId: String = ""

    private var needReceipt: Boolean = false

    /**
     * Resolved on first click, with the parameters (true, false) passed to its Koin definition.
     */
    private val clickReporter: CardClickReporter by lazy { get<CardClickReporter> { parametersOf(true, false) } }

    /**
     * 是否进行HAG映射
     */
    fun canReceipt(): Boolean {
        VaLog.d("WeiboReporter", "canReceipt: needReceipt=" + needReceipt + ",activityId=" + activityId)
        // Both conditions are required, so needReceipt true with an empty activityId still gives
        // false.
        return needReceipt && !activityId.isEmpty()
    }

    fun buildReceiptJson(actionType: String, linkType: String): String {
        val headerPayload = HeaderPayload().apply {
            header = Header().apply {
                namespace = "Interaction"
                name = "HagReceipt"
            }
        }

        val event = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("abilityId", abilityId)
                addProperty("actionId", actionId)
                addProperty("activityId", activityId)
                addProperty("actionType", actionType)
                addProperty("linkType", linkType)
            })
        }
        headerPayload.payload = Payload().apply {
            jsonObject.apply {
                add("statistics", event)
            }
        }

        val voiceEvent = VoiceEvent().apply {
            events.add(headerPayload)
        }
        // Falls back to an empty string if serialization returns null.
        return GsonUtils.toJson(voiceEvent) ?: ""
    }

    suspend fun reportExposure() {
        if (canReceipt()) {
            VaLog.d("WeiboReporter", "receipt show")
            // Exposure sends an empty linkType, while a click passes on its caller's value.
            val data = buildReceiptJson("EXPOSURE", "")
            VoiceApiFetcher.updateEvent(data)
        }
    }

    suspend fun reportClick(weiboInfo: WeiboInfo, linkType: String) {
        VaLog.d("WeiboReporter", "reportClick")
        // Card-click reports run for each item createBaseReportData returns, even when receipt is
        // off.
        weiboInfo.createBaseReportData()
            .forEach { data -> clickReporter.reportCardClick(data) }

        if (canReceipt()) {
            // 发送HAG点击上报
            VaLog.d("WeiboReporter", "receipt click: " + linkType)
            val data = buildReceiptJson("USE", linkType)
            VoiceApiFetcher.updateEvent(data)
        }
    }

    /**
     * Only stores the values; nothing is sent until reportExposure or reportClick runs.
     */
    fun setReceiptInfo(abilityId: String, actionId: String, activityId: String, needReceipt: Boolean) {
        this.abilityId = abilityId
        this.actionId = actionId
        this.activityId = activityId
        this.needReceipt = needReceipt
    }

}
