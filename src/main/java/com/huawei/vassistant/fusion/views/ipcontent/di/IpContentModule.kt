/*
 * Registers with Koin two interchangeable IP content view implementations under string qualifiers,
 * plus one unqualified presenter. All are factories, so each request builds a new instance.
 */
package com.huawei.vassistant.fusion.views.ipcontent.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.ipcontent.view.IpContentPresenter
import com.huawei.vassistant.fusion.views.ipcontent.view.IpContentRecyclerView
import com.huawei.vassistant.fusion.views.ipcontent.view.IpContentViewContract
import com.huawei.vassistant.fusion.views.ipcontent.view.IpViewPagerView
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin module providing the IP content views and presenter.
 */
class IpContentModule : KoinModuleFetcher {

    override fun getModules(): Module = module {

        // Callers must request the View type with this exact qualifier name, and likewise for the
        // pager variant below.
        factory<IpContentViewContract.View>(named("IpContentRecyclerView")) {
            IpContentRecyclerView()
        }

        factory<IpContentViewContract.View>(named("IpContentViewPager")) {
            IpViewPagerView()
        }

        // Each injection gets its own presenter, so views never share presenter state.
        factory<IpContentViewContract.Presenter> {
            IpContentPresenter()
        }
    }
}
