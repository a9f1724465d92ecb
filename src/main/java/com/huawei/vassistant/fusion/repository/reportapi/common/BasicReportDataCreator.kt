/*
 * Collects exposure and click statistics for one view. initPageCfg runs first: it keeps the view
 * weakly, adds the user-decision rule id to the context info, and fills the show and click records
 * with the same page data. onShow and onHide then track the peak visible percentage and the
 * timestamps, and createClickReportData stamps the click record with a type and a time.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common

import android.view.View
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.service.api.userdecision.UserDecisionService
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * 统计数据生成类基类
 */
abstract class BasicReportDataCreator : ReportDataCreator {
    /**
     * 数据载体
     */
    @Transient
    var showReportData: BasicShowReportData = BasicShowReportData()
    /**
     * A single click record is reused by every createClickReportData call, so all returned lists
     * share it.
     */
    @Transient
    var clickReportData: BasicClickReportData = BasicClickReportData()

    /**
     * view的弱引用
     */
    @Transient
    var view: WeakReference<View>? = null
    /**
     * 上下文信息
     */
    @Transient
    private var cxtInfo: JsonObject = JsonObject()

    /**
     * contextInfo is kept by reference, not copied, so the operInfo entry holding the rule id is
     * also added to the caller's object.
     */
    override fun initPageCfg(view: View, pageName: String, pageTitle: String, contextInfo: JsonObject) {
        this.view = WeakReference(view)
        this.cxtInfo = contextInfo
        val operInfo = JsonObject()
        operInfo.addProperty("ruleId", VoiceRouter.getService(UserDecisionService::class.java).ruleId)
        this.cxtInfo.add("operInfo", operInfo)
        initShowReportData().apply showData@{
            this.pageName = pageName
            this.pageTitle = pageTitle
            this.columnName = getColumnExtInfo()
            viewId = AppUtil.getViewId(view)
            // 获取统一会话id
            reportSession = ReportUtil.getSessionByTag(pageName)

            // The click record copies the show record's view id and session, so both reports carry
            // the same values.
            initClickReportData().apply {
                this.pageName = pageName
                this.pageTitle = pageTitle
                this.columnName = getColumnExtInfo()
                viewId = this@showData.viewId
                reportSession = this@showData.reportSession
            }
        }
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        return mutableListOf(initShowReportData())
    }

    fun initShowReportData(): BasicShowReportData {
        // fields may be left null when the object is created without running its initializers
        if (showReportData == null) {
            showReportData = BasicShowReportData()
        }
        return showReportData!!
    }

    override fun getColumnExtInfo(): String {
        return ""
    }

    override fun onShow() {
        initShowReportData().run {
            view?.get()?.let {
                // Keeps the largest visible percentage seen so far; for example, calls seeing 40,
                // then 70, then 30 leave 70.
                maxExposures = max(maxExposures, ReportUtil.visiblePercent(it))
            }
            // Only an unset (0) start time is stamped, so repeated onShow calls keep the first
            // one.
            if (startTs == 0L) {
                startTs = System.currentTimeMillis()
            }
        }
    }

    override fun onHide() {
        initShowReportData().run {
            view?.get()?.let {
                maxExposures = max(maxExposures, ReportUtil.visiblePercent(it))
            }
            // Each onHide overwrites the end time, so the last hide wins.
            endTs = System.currentTimeMillis()
        }
    }

    /**
     * Uses the same lazy recovery as initShowReportData, here for the context info set by
     * initPageCfg.
     */
    fun initContextInfo(): JsonObject {
        if (cxtInfo == null) {
            cxtInfo = JsonObject()
        }
        return cxtInfo!!
    }

    override fun createClickReportData(
        clickType: String,
        dataMap: HashMap<String, String>
    ): List<BasicClickReportData> {
        // A missing viewId key becomes an empty string, which keeps the view id set by
        // initPageCfg.
        return createClickReportData(clickType, dataMap["viewId"] ?: "")
    }

    override fun createClickReportData(
        clickType: String,
        viewId: String
    ): List<BasicClickReportData> {
        return mutableListOf(initClickReportData().apply {
            this.clickType = clickType
            ts = System.currentTimeMillis().toString()
            if (viewId.isNotEmpty()) this.viewId = viewId
        })
    }

    fun initClickReportData(): BasicClickReportData {
        if (clickReportData == null) {
            clickReportData = BasicClickReportData()
        }
        return clickReportData!!
    }
}
