/*
 * Builds the home-screen group for the video rank column from the inherited title provider and a
 * video rank provider that the router looks up with this column's id. Null providers are left out
 * of the list.
 */
package com.huawei.vassistant.fusion.viewscategory.video

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Router(path = "View.Path.CATEGORY_VIDEO_RANK_VIEW")
@Keep
class GroupVideoViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {

    private val videoView: ViewProvider? by lazy {
        navigateWithParams(
            path = "View.Path.BASIC_VIDEO_RANK_VIEW",
            params = listOf(columnId),
            clazz = ViewProvider::class.java
        )
    }

    /**
     * Built on the first call and then reused, so a video provider that came back null stays
     * missing for this instance.
     */
    private val viewProviders: List<ViewProvider> by lazy {
        listOfNotNull(
            titleViewProvider,
            videoView
        )
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }

    override fun path(): String {
        return "View.Path.CATEGORY_VIDEO_RANK_VIEW"
    }
}
