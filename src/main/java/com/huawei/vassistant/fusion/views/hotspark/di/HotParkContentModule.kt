/*
 * Registers a Koin module through KoinModuleFetcher whose factory definition builds a new
 * HotParkItemClickHandler each time one is requested.
 */
package com.huawei.vassistant.fusion.views.hotspark.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.hotspark.view.HotParkItemClickHandler

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Hot Park Content Module
 */
class HotParkContentModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            factory {
                HotParkItemClickHandler()
            }
        }
    }
}
