/*
 * Koin definition function that builds a WeatherAnimationDownload.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDownload
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeatherAnimationDownloadFactory :
    Function2<Scope, ParametersHolder, WeatherAnimationDownload> {
    /**
     * The Context it needs is resolved from the scope, so a Context definition must be reachable
     * when this runs.
     */
    override fun invoke(s: Scope, p: ParametersHolder): WeatherAnimationDownload {
        return WeatherAnimationDownload(s.get<Context>())
    }
}
