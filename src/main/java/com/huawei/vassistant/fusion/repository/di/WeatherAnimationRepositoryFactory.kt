/*
 * Koin definition function that assembles a WeatherAnimationRepository.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDownload
import com.huawei.operationapi.data.weather.animation.WeatherAnimationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeatherAnimationRepositoryFactory : Function2<Scope, ParametersHolder, WeatherAnimationRepository> {
    /**
     * The DAO is resolved first, then the downloader, both from the scope; these are the types
     * WeatherAnimationDaoProvider and WeatherAnimationDownloadFactory produce, so both must be
     * resolvable for this call to succeed.
     */
    override fun invoke(s: Scope, p: ParametersHolder): WeatherAnimationRepository {
        return WeatherAnimationRepository(s.get<WeatherAnimationDao>(), s.get<WeatherAnimationDownload>())
    }
}
