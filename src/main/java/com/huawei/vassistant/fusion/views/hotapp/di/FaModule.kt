/*
 * Provides Koin factories for the FA widgets, so every lookup builds a new view or click handler.
 */
package com.huawei.vassistant.fusion.views.hotapp.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.fa.view.FaClickHandler
import com.huawei.vassistant.fusion.views.fa.view.FaFlexBoxView
import com.huawei.vassistant.fusion.views.fa.view.FaView
import org.koin.dsl.module

class FaModule : KoinModuleFetcher {
    override fun getModules(): org.koin.core.module.Module {
        return module {
            // Bound as FaView, so lookups must ask for that type rather than FaFlexBoxView.
            factory { FaFlexBoxView() as FaView }
            factory { FaClickHandler() }
        }
    }
}
