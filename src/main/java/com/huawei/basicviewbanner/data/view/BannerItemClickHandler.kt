/*
 * Turns a tap on a banner item into one action, picked by the first non-empty field in a fixed
 * order: video URL, command text, deep link, web URL, then an H5 page id. handleItemClick drives
 * the flow. It drops fast repeat taps, dispatches the action (calling playVideo for video banners)
 * and then calls reportItemClick. The card click reporter comes from Koin on first use and is
 * reused for every later report.
 */
package com.huawei.basicviewbanner.data.view

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.openOperateWeb
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.banner.BannerClickReportData
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailActivity
import com.huawei.vassistant.video.bean.ActionVideoData
import com.huawei.vassistant.video.bean.PlayEntity
import com.huawei.vassistant.video.report.VideoReportUtil
import com.huawei.vassistant.video.control.VideoManagerImpl
import com.huawei.vassistant.video.utils.PlayControlUtil
import com.huawei.vassistant.video.utils.VideoUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Handles clicks on banner items and reports them.
 */
class BannerItemClickHandler : KoinComponent {
    /**
     * Resolved from Koin with parameters (true, false) only on the first report; all later calls
     * share that one instance.
     */
    private val clickReporter: Lazy<CardClickReporter> = lazy {
        get { parametersOf(true, false) }
    }

    private fun getClickReporter(): CardClickReporter = clickReporter.value

    /**
     * Plays the banner's video.
     */
    internal fun playVideo(context: Context, bannerInfo: BannerInfo) {
        // The playlist always has exactly one entry, built from the banner; a null title becomes
        // an empty name.
        val videoList = mutableListOf<PlayEntity>()
        videoList.add(PlayEntity().apply {
            setUrl(bannerInfo.videoUrl)
            setName(bannerInfo.title ?: "")
        })
        val actionVideoData = ActionVideoData().apply {
            setSessionId(VideoUtils.createUniqueId())
            setPlayEntityList(videoList)
            // Autoplay is set through the static utility inside this block; it is not a field of
            // actionVideoData.
            PlayControlUtil.setAutoPlay(true)
        }
        VideoManagerImpl().startPlayer(actionVideoData)
        // Uses the same session id as the player and the single playlist entry, so index 0 always
        // exists.
        VideoReportUtil.reportEnterVideoPlayer(actionVideoData.getSessionId(), "5", "",
                "", videoList[0])
    }

    /**
     * Handles a click on a banner item and reports it.
     */
    internal fun handleItemClick(context: Context, bannerInfo: BannerInfo, position: Int) {
        // When AppUtil.isFastClick(800) reports a fast click, the method returns here, so that tap
        // gets neither an action nor any report.
        if (AppUtil.isFastClick(800)) {
            VaLog.i(TAG, "handleItemClick:click too quick")
            return
        }
        VaLog.i(TAG, "handleItemClick:columnType=${bannerInfo.columnType}")
        // A new click id is created for every tap that gets past the fast-click check, before the
        // action and the reports run.
        CommonReportCache.generateClickId()
        // Only the first matching branch runs. For example, a banner with both videoUrl and webUrl
        // plays the video and never opens the page.
        if (bannerInfo.videoUrl.isNotEmpty()) {
            playVideo(context, bannerInfo)
        } else if (bannerInfo.commandValue.isNotEmpty()) {
            VaLog.i(TAG, "handleItemClick:commandValue=${bannerInfo.commandValue}")
            context.openRecognizeWithText(bannerInfo.commandValue)
        } else if (bannerInfo.deepLink.isNotEmpty()) {
            // deepLink
            VaLog.i(TAG, "handleItemClick:deepLink=${bannerInfo.deepLink}")
            context.openDeepLink(bannerInfo.deepLink,
                    bannerInfo.deepLinkPackageName)
        } else if (bannerInfo.webUrl.isNotEmpty()) {
            VaLog.i(TAG, "handleItemClick:webUrl=${bannerInfo.webUrl}")
            // BANNER_H5 columns open through openOperateWeb with an intent carrying the page id
            // and the previous page name; other column types pass only the URL to openWebUrl.
            if (bannerInfo.columnType == BANNER_H5) {
                val operationIntent = Intent().apply {
                    putExtra(PAGE_ID, bannerInfo.pageId)
                    putExtra("from_last_page", CommonReportCache.getPageName())
                }
                context.openOperateWeb(bannerInfo.webUrl, operationIntent)
            } else {
                context.openWebUrl(bannerInfo.webUrl)
            }
        } else if (bannerInfo.columnType == BANNER_H5 && bannerInfo.pageId.isNotEmpty()) {
            VaLog.i(TAG, "handleItemClick:pageId=${bannerInfo.pageId}")
            val intent = Intent(context, H5DetailActivity::class.java).apply {
                putExtra(PAGE_ID, bannerInfo.pageId)
                putExtra("columnId", bannerInfo.actionColumnId)
                putExtra("from_last_page", CommonReportCache.getPageName())
            }
            context.startActivitySafelyWithTask(intent)
        } else {
            // No action is taken here, but the click is still reported below.
            VaLog.i(TAG, "handleItemClick:Not custom execute banner click")
        }

        // Runs after every branch, including the no-action one; only fast clicks skip it.
        reportItemClick(bannerInfo, position)
    }

    /**
     * Reports the click on a banner item.
     */
    internal fun reportItemClick(bannerInfo: BannerInfo, position: Int) {
        // Sends one card report and one created-click report per base report entry. An empty list
        // sends neither, but the banner report below is still sent.
        bannerInfo.createBaseReportData().forEach {
            it.cardPosition = position
            getClickReporter().reportCardClick(it)
            getClickReporter().reportCreatedClickData(bannerInfo, "1", "")
        }

        // Banner click parameters are sent as JSON
        val clickData = BannerClickReportData(bannerInfo.reportType, bannerInfo.bannerId,
                "2", order = (position + 1).toString())
        // position is zero-based while order is one-based, so a tap on the first item (position 0)
        // sends order "1".
        getClickReporter().reportClickBanner(Gson().toJson(clickData) ?: "")
    }

    companion object {
        private const val TAG = "BannerItemClickHandler"
        /**
         * Compared to columnType with ==, so the match is case-sensitive.
         */
        private const val BANNER_H5 = "BannerH5"
        private const val PAGE_ID = "pageId"
    }
}
