/*
 * Koin definition function that builds a MusicChartRepository, needing nothing from the scope, so
 * each invoke returns a new instance.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MusicChartRepositoryFactory : Function2<Scope, ParametersHolder, MusicChartRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): MusicChartRepository {
        return MusicChartRepository()
    }
}
