/*
 * Builds the music chart column from the title provider and a chart provider fetched lazily via
 * navigateWithParams with columnId. Home tab visibility changes go only to the chart provider,
 * never to the title.
 */
package com.huawei.vassistant.fusion.viewscategory.musicchart

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * 音乐会话View组合类
 */
@Keep
@Router(path = "View.Path.CATEGORY_MUSIC_CHART_VIEW")
internal class GroupMusicChartView(
    override val columnId: String
) : HomeGroupViewProvider(columnId) {

    private val musicChartViewProvider by lazy {
        navigateWithParams("View.Path.BASIC_MUSIC_CHART_VIEW",
            arrayListOf(columnId), ViewProvider::class.java) as ViewProvider?
    }

    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(titleViewProvider, musicChartViewProvider)

    /**
     * Reading the lazy property here creates the chart provider if getSubViewProviders has not run
     * yet. When the provider resolves to null, the call does nothing.
     */
    override fun onHomeTabChange(isHidden: Boolean) {
        musicChartViewProvider?.onHomeTabChange(isHidden)
    }

    override fun path(): String = "View.Path.CATEGORY_MUSIC_CHART_VIEW"
}
