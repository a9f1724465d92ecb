/*
 * Registers a Koin module whose factory builds a new HiSuggestionClient on each request, resolving
 * its one constructor argument from the container.
 */
package com.huawei.basicviewhisuggestion.di

import com.huawei.basicviewhisuggestion.data.client.HiSuggestionClient
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

class HiSuggestionKoinModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            factory {
                HiSuggestionClient(get())
            }
        }
    }
}
