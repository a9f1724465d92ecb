/*
 * Tracks the epidemic card's exposure and clicks for reporting. initData must run first: it hands
 * the list to the visibility reporter and keeps the list's first item as currentInfo. Column-show
 * and click reports read currentInfo, so before initData the column id is empty and clicks report
 * nothing.
 */
package com.huawei.vassistant.fusion.views.epidemic

import android.view.View
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicInfo
import org.koin.core.component.KoinComponent

class EpidemicReporter: KoinComponent {
    private val clickReporter by lazy { CardClickReporter(true, false) }

    val visibleReporter by lazy { HomeVisibleChangeReporter() }

    var currentInfo: EpidemicInfo? = null

    fun initData(epidemicList: List<EpidemicInfo>) {
        visibleReporter.init(epidemicList)
        currentInfo = epidemicList.firstOrNull()
    }

    /**
     * Passes the range -1..-1 where notifyShown passes 0..0, so the card's single item counts as
     * out of view.
     */
    fun notifyHidden(isFromScroll: Boolean) {
        visibleReporter.notifyUpdateShowingReportData(
            left = -1,
            right = -1,
            isFromScroll = isFromScroll
        )
    }

    fun notifyShown(isFromScroll: Boolean) {
        visibleReporter.notifyUpdateShowingReportData(
            left = 0,
            right = 0,
            isFromScroll = isFromScroll
        )
    }

    fun reportColumnShow(layoutModel: View) {
        val columnId = currentInfo?.extInfo ?: ""
        visibleReporter.onColumnShow(
            layoutModel,
            columnId,
            pageName = "HomeFragment",
            pageTitle = ""
        )
    }

    fun reportClick(view: View?) {
        // Sends one card click per base report entry, then one created-click record carrying the
        // view's position. Both steps are skipped while currentInfo is null.
        currentInfo?.createBaseReportData()?.forEach {
            clickReporter.reportCardClick(it)
        }
        val pos = AppUtil.getViewPosition(view)
        currentInfo?.let { clickReporter.reportCreatedClickData(it, "1", pos) }

    }
}
