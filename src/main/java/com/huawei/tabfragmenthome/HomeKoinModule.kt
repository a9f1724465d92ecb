/*
 * Provides a Koin module that binds WeatherTitleListener to a factory, so each lookup builds a new
 * WeatherTitleHelper from the Activity and View parameters, passed in that order.
 */
package com.huawei.tabfragmenthome

import android.app.Activity
import android.view.View
import com.huawei.tabfragmenthome.weather.WeatherTitleHelper
import com.huawei.tabfragmenthome.weather.WeatherTitleListener
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.dsl.module

class HomeKoinModule : KoinModuleFetcher {
    override fun getModules() = module {
        factory<WeatherTitleListener> { (activity: Activity, view: View) ->
            WeatherTitleHelper(activity, view)
        }
    }
}
