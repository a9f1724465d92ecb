/*
 * Builds a grouped radio section from two sub-providers: the inherited titleViewProvider and a
 * radio provider looked up through the router. The radio provider gets this group's columnId as
 * its route parameter.
 */
package com.huawei.vassistant.fusion.viewscategory.radio

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * A group view provide a radio title and basic radio view
 *
 */
@Router(path = "View.Path.CATEGORY_RADIO_VIEW")
@Keep
class GroupRadioView(override val columnId: String) : HomeGroupViewProvider(columnId) {

    /**
     * Resolved once, on first access. The columnId is passed as the only route parameter, and a
     * null result is tolerated.
     */
    private val radioViewProvider by lazy {
        "View.Path.BASIC_RADIO_VIEW".navigateWithParams<ViewProvider>(listOf(columnId))
    }

    /**
     * listOfNotNull drops any provider that came back null, so the list keeps the title-then-radio
     * order with zero, one or two entries.
     */
    private val viewProviders by lazy { listOfNotNull(titleViewProvider, radioViewProvider) }

    /**
     * Returns the same cached list on every call.
     */
    override fun getSubViewProviders() = viewProviders

    override fun path() = "View.Path.CATEGORY_RADIO_VIEW"
}
