/*
 * Extends the home visibility reporter so that, after the base report, each banner item that
 * becomes shown also sends a banner-show event. The event is sent through a card click reporter,
 * which is resolved from Koin only on first need, with parameters true and false.
 */
package com.huawei.vassistant.fusion.views.banner

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * BannerVisibleChangeReporter
 *
 */
class BannerVisibleChangeReporter : HomeVisibleChangeReporter(), KoinComponent {
    /**
     * 卡片点击上报
     */
    private val clickReporter: CardClickReporter by lazy { get<CardClickReporter> { parametersOf(true, false) } }

    override fun doReportVisibleChange(creator: ReportDataCreator, isCurrentShow: Boolean,
        position: Int, isFromScroll: Boolean) {
        super.doReportVisibleChange(creator, isCurrentShow, position, isFromScroll)
        // Hide events and items that are not banners get only the base report.
        if (isCurrentShow && creator is BannerInfo) {
            val data = BannerClickReportData(creator.reportType, creator.bannerId, "1")
            // A null JSON result is sent as an empty string.
            val jsonData = Gson().toJson(data) ?: ""
            clickReporter.reportShowBanner(jsonData)
        }
    }
}
