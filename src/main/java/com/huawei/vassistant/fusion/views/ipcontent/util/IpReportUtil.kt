/*
 * Sends analytics for IP content cards. Card clicks and views go through an injected card click
 * reporter, and entering the video player goes through the video report helper. The reporter is
 * resolved lazily from Koin on first use, so Koin must be started before any method here runs.
 */
package com.huawei.vassistant.fusion.views.ipcontent.util

import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo
import com.huawei.vassistant.video.bean.PlayEntity
import com.huawei.vassistant.video.report.VideoReportUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * IpReportUtil, used for report
 *
 */
object IpReportUtil : KoinComponent {
    /**
     * Resolved lazily with the parameters false and true passed to its Koin definition. Because
     * this is an object, one instance serves every call.
     */
    private val clickReporter: CardClickReporter by inject { parametersOf(false, true) }

    fun reportCardClick(
        ipContentInfo: IpContentInfo,
        title: String?,
        videoId: String?,
        motion: Int
    ) {
        // Sends one report per base report data item, each stamped with the same motion, video id
        // and title. A null title or id becomes an empty string, and an empty list sends nothing.
        ipContentInfo.createBaseReportData().forEach { reportData ->
            reportData.motion = motion
            reportData.clickInfo = videoId.orEmpty()
            reportData.title = title.orEmpty()
            clickReporter.reportIpCardClick(reportData)
        }
    }

    fun reportClickWithParams(ipContentInfo: IpContentInfo, viewParams: String, id: String?) {
        val params = hashMapOf<String, String?>()
        params["viewId"] = viewParams
        params["videoId"] = id
        // The generic cast is unchecked at runtime, so a null id reaches the reporter as a null
        // map value.
        @Suppress("UNCHECKED_CAST")
        clickReporter.reportCreatedClickDataWithMap(ipContentInfo, "1", params as HashMap<String, String>)
    }

    fun reportCardView(ipContentInfo: IpContentInfo, viewParams: String) {
        clickReporter.reportCreatedClickData(ipContentInfo, "1", viewParams)
    }

    fun reportPlayVideo(id: String, index: Int, itemInfo: List<PlayEntity>, ipContentInfo: IpContentInfo) {
        // Guards the list read. For example, index 3 with 3 items is out of range, so it only logs
        // and sends no report.
        if (index in itemInfo.indices) {
            VaLog.debug("IpReportUtil", "source is:{}", ipContentInfo.getSource())
            VideoReportUtil.reportEnterVideoPlayer(id,
                "2",
                ipContentInfo.getSource(),
                ipContentInfo.name,
                itemInfo[index])
        } else {
            VaLog.debug("IpReportUtil", "reportPlayVideo index is invalid")
        }
    }
}
