/*
 * Builds a column-less group view whose title depends on the main provider: that provider is found
 * by path without parameters, and its title data becomes the sole parameter of the title lookup.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.GroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_GAME_MY_VIEW")
class GroupMyGameViewProvider: GroupViewProvider() {
    /**
     * Reading this first triggers the voiceGameViewProvider lookup; if that provider or its title
     * data is null, no title lookup runs and this stays null.
     */
    private val titleViewProvider: ViewProvider?
            by lazy {
                voiceGameViewProvider?.getTitleData()?.let {
                    navigateWithParams("View.Path.BASIC_TITLE_MY_VIEW", mutableListOf(it), ViewProvider::class.java)
                }
            }

    private val voiceGameViewProvider: ViewProvider?
            by lazy {
                navigate("View.Path.BASIC_GAME_MY_VIEW", ViewProvider::class.java)
    }

    override fun path(): String {
        return "View.Path.CATEGORY_GAME_MY_VIEW"
    }

    private val viewProviders: List<ViewProvider>
        by lazy {
            listOf(titleViewProvider, voiceGameViewProvider) as List<ViewProvider>
        }


    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }
}
