/*
 * Tells Koin how to build the banner views, presenter and click handler. Every definition is a
 * factory, so each lookup returns a new instance.
 */
package com.huawei.vassistant.fusion.views.banner.di

import com.huawei.basicviewbanner.data.view.BannerItemClickHandler
import com.huawei.basicviewbanner.data.view.BannerPresenter
import com.huawei.basicviewbanner.data.view.BannerRecyclerView
import com.huawei.basicviewbanner.data.view.BannerViewContract
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.banner.view.BannerViewPagerView
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

class BannerModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // Both view variants bind the same contract type, so a caller chooses one only by
            // passing this qualifier or "ViewPager".
            factory<BannerViewContract.View>(named("RecyclerView")){
                BannerRecyclerView()
            }
            factory<BannerViewContract.View>(named("ViewPager")){
                BannerViewPagerView()
            }
            // The provider is not resolved by Koin; callers must pass it as a parameter when they
            // request the presenter.
            factory<BannerViewContract.Presenter> { (basicViewProvider: BasicViewProvider) ->
                BannerPresenter(basicViewProvider)
            }
            factory<BannerItemClickHandler> { BannerItemClickHandler() }
        }
    }
}
