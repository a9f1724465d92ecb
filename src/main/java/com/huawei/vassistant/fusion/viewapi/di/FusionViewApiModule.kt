/*
 * Supplies a Koin module that builds a CustomCardSizeClac from a Context passed in as a parameter.
 */
package com.huawei.vassistant.fusion.viewapi.di

import android.content.Context
import com.huawei.basicviewapi.view.customview.CustomCardSizeClac
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

class FusionViewApiModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // This is a factory, so each request creates a new instance, and the caller must
            // supply the Context as a parameter.
            factory { (context: Context) ->
                CustomCardSizeClac(context)
            }
        }
    }
}
