/*
 * Provides Koin factories for the hot app list, so every lookup builds a new view or presenter and
 * nothing is shared between calls.
 */
package com.huawei.vassistant.fusion.views.hotapp.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppPresenter
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppRecyclerView
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppViewContract
import org.koin.core.qualifier.named
import org.koin.dsl.module

class HotAppModule : KoinModuleFetcher {
    override fun getModules(): org.koin.core.module.Module {
        return module{
            // Lookups must ask for HotAppViewContract.View with this name, since a request without
            // the name does not match.
            factory(named("HotAppRecyclerView")) { HotAppRecyclerView() as HotAppViewContract.View }
            // Bound without a name under the Presenter contract type.
            factory { HotAppPresenter() as HotAppViewContract.Presenter }
        }
    }
}
