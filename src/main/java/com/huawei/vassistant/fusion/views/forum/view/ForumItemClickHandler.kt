/*
 * Handles taps on the forum section and reports them. Both click entry points ignore a click when
 * AppUtil.isFastClick(800) reports one too soon, generate a new click id in CommonReportCache,
 * open a web URL when one is available, and then call reportClick. The entry link comes from the
 * forum profile saved in ForumService, and the card link comes from the post card entry.
 * reportClick sends one card-click report for each base report record of the ForumInfo.
 */
package com.huawei.vassistant.fusion.views.forum.view

import android.content.Context
import android.text.TextUtils
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.service.api.forum.ForumService
import com.huawei.vassistant.service.bean.forum.ForumProfile
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * forum模块点击事件处理器
 *
 */
class ForumItemClickHandler : KoinComponent {

    /**
     * Built lazily on first use, so the Koin lookup with parameters (true, false) only runs once a
     * click is reported.
     */
    private val clickReporter by lazy {
        get<CardClickReporter> { parametersOf(true, false) }
    }


    /**
     * 进入论坛点击
     *
     * @param context view的上下文
     */
    fun handleEnterClick(context: Context, forumInfo: ForumInfo, position: Int) {
        // 800ms内的重复点击忽略
        if (AppUtil.isFastClick(800)) {
            VaLog.d(TAG, "click too quick")
            return
        }
        // Each click that passes the 800 ms check gets a fresh click id before the page opens and
        // the click is reported.
        CommonReportCache.generateClickId()
        // The URL stays empty when no profile is saved, because ifPresent only assigns it when a
        // profile is present.
        var h5Url = ""
        VoiceRouter.getService(ForumService::class.java).getSavedForumProfile()
            .ifPresent { profile: ForumProfile -> h5Url = profile.newForumLink }
        VaLog.d(TAG, "h5Url:{}", h5Url)
        if (h5Url.isNotEmpty()) {
            context.openWebUrl(h5Url)
        } else {
            VaLog.e(TAG, "profile error")
        }
        // The click is reported even when no URL was opened, using the localized entry string as
        // the title.
        reportClick(forumInfo, position, context.getString(R.string.enter_huafen))
    }

    /**
     * forum模块点击事件处理
     *
     * @param context view的上下文
     */
    fun handleCardClick(context: Context, forumInfo: ForumInfo, position: Int) {
        if (AppUtil.isFastClick(800)) {
            VaLog.d(TAG, "click too quick")
            return
        }
        VaLog.d(TAG, "h5Url:{}", forumInfo.forumPostCardEntry.url)
        CommonReportCache.generateClickId()
        val h5Url = forumInfo.forumPostCardEntry.url
        // TextUtils.isEmpty treats both null and "" as empty, so neither case reaches openWebUrl.
        if (!TextUtils.isEmpty(h5Url)) {
            context.openWebUrl(h5Url)
        } else {
            VaLog.e(TAG, "forumInfo error")
        }
        reportClick(forumInfo, position, forumInfo.forumPostCardEntry.title)
    }

    /**
     * forum模块点击上报
     *
     */
    fun reportClick(forumInfo: ForumInfo, position: Int, title: String?) {
        // Each record gets the same position and title. An empty list from createBaseReportData
        // sends no report.
        forumInfo.createBaseReportData().forEach {
            it.cardPosition = position
            it.title = title
            clickReporter.reportCardClick(it)
        }
    }

    companion object {
        private const val TAG = "ForumItemClickHandler"
    }

}
