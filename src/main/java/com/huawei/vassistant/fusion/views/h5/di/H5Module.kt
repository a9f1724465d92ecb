/*
 * Registers the Koin definitions for the H5 detail screen: a new click handler on every request,
 * and a presenter and view kept once per scope.
 */
package com.huawei.vassistant.fusion.views.h5.di

import androidx.fragment.app.FragmentActivity
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailItemClickHandler
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailPresenter
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailView
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailViewContract
import com.huawei.vassistant.fusion.views.h5.detail.H5ViewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

class H5Module : KoinModuleFetcher {
    override fun getModules(): org.koin.core.module.Module {
        return module {
            factory { H5DetailItemClickHandler() }

            // Within one scope made with this qualifier, later lookups return the instance built
            // first and ignore any new parameters.
            scope(named("H5DetailActivity")) {
                // Callers must pass the view and then the model, because the parameters are
                // destructured by position.
                scoped<H5DetailViewContract.Presenter> { (view: H5DetailViewContract.View, model: H5ViewModel) -> H5DetailPresenter(view, model) }
                scoped<H5DetailViewContract.View> { (activity: FragmentActivity) -> H5DetailView(activity) }
            }
        }
    }
}
