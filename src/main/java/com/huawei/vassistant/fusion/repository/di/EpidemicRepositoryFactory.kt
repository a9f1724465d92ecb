/*
 * Koin definition function that constructs a new EpidemicRepository on each invoke, with no
 * dependencies taken from the scope.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EpidemicRepositoryFactory : Function2<Scope, ParametersHolder, EpidemicRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): EpidemicRepository {
        return EpidemicRepository()
    }
}
