/*
 * Handles taps on video rank items and on the more button. Each tap is dropped if it comes too
 * fast, or diverted to a download dialog when the video app package is not available. Otherwise it
 * opens the matching deep link in a new task and reports the click. Reporting runs in two steps:
 * one reportCardClick per record from createBaseReportData, then a single reportCreatedClickData
 * call with a click type and target id. The reporter is fetched lazily from Koin on the first
 * report.
 */
package com.huawei.vassistant.fusion.views.videorank.view

import android.content.Context
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLinkInNewTask
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 视频热点列表的点击事件处理，需要上报数据
 */
class VideoRankClickHandler : KoinComponent {
    companion object {
        private const val LOG_TAG = "VideoRankingClickHandler"

        // 视频热点部件more按钮点击
        private const val VIDEO_CLICK_TYPE = 160
        // 视频热点列表卡片点击（加上条目位置）
        private const val VIDEO_LAUNCH_TYPE = 151

        // 服务卡片kid
        private const val KID = "7"

        // clickType 1：点击类型
        private const val CLICK_TYPE = "1"

        // targetId 视频标题
        private const val PARENT_CARD_TARGET_ID = "card_parent_video"

        // targetId 更多按钮
        private const val MORE_BUTTON_TARGET_ID = "tv_more"
    }

    // 点击上报工具类
    private val clickReporter: CardClickReporter by lazy { get { parametersOf(true, false) } }

    /**
     * 点击视频热点，跳转到详情
     */
    fun onItemClick(context: Context, videoRankInfo: VideoRankInfo, position: Int) {
        // Checked first, so a rejected fast tap neither opens a link nor sends any report.
        if (AppUtil.isFastClick()) {
            VaLog.info(LOG_TAG, "item click fast")
            return
        }
        // A missing package also stops the tap before any report is sent.
        if (!PackageUtil.isPackageAvailable("com.huawei.himovie", false)) {
            DownloadHwMusicMovieManager.showMovieDownloadDialog()
            return
        }
        context.openDeepLinkInNewTask(videoRankInfo.playUrl)
        videoRankInfo.createBaseReportData().forEach {
            with(it) {
                // Motion encodes the row: position 0 gives 151, and position 2 gives 153. The same
                // mutable record then gets result KID and is reported.
                motion = position + VIDEO_LAUNCH_TYPE
                result = KID
                clickReporter.reportCardClick(this)
            }
        }
        // Sent once per tap after the per-record loop, with the video title card as the target.
        clickReporter.reportCreatedClickData(
            videoRankInfo,
            CLICK_TYPE,
            PARENT_CARD_TARGET_ID)
    }

    /**
     * 点击更多按钮，跳转到视频热点榜单页面
     */
    fun onMoreClick(context: Context, videoRankInfo: VideoRankInfo) {
        if (AppUtil.isFastClick()) {
            VaLog.info(LOG_TAG, "more button click fast")
            return
        }
        if (!PackageUtil.isPackageAvailable("com.huawei.himovie", false)) {
            DownloadHwMusicMovieManager.showMovieDownloadDialog()
            return
        }
        context.openDeepLinkInNewTask(videoRankInfo.hotVideoRankLink)
        videoRankInfo.createBaseReportData().forEach {
            with(it) {
                // Unlike item taps, the more button reports motion 160 whatever the row.
                motion = VIDEO_CLICK_TYPE
                result = KID
                clickReporter.reportCardClick(this)
            }
        }
        clickReporter.reportCreatedClickData(videoRankInfo, CLICK_TYPE, MORE_BUTTON_TARGET_ID)
    }
}
