/*
 * Builds the radio category view from a home title view provider and a radio view provider. Both
 * are looked up by path key and kept in the same order as the fetchers in
 * CategoryRadioDataFetcher. The list is cached after first use, path() points to
 * CategoryRadioViewPath, and the spacing comes from a dimension resource.
 */
package com.huawei.vassistant.fusion.viewscategory.radio

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryRadioView: CategoryViewProvider(), KoinComponent {

    companion object {
        const val TAG = "CategoryViewRadio"
    }

    private val dialogViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val radioViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_RADIO_VIEW")
    }

    /**
     * Building this list forces both provider lookups, so they happen on the first
     * getSubViewProviders call.
     */
    private val viewProviders by lazy {
        listOf(dialogViewProvider, radioViewProvider)
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }

    override fun path(): InjectPath = CategoryRadioViewPath

    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)
    }
}
