/*
 * Koin definition function that builds a WeatherRepository, needing nothing from the scope; each
 * invoke returns a new instance.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.weather.WeatherRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeatherRepositoryFactory : Function2<Scope, ParametersHolder, WeatherRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): WeatherRepository {
        return WeatherRepository()
    }
}
