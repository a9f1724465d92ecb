/*
 * Koin definition function that builds a HomeGrayRepository, resolving nothing from the scope;
 * each invoke returns a new instance.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.viewsentrance.home.HomeGrayRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeGrayRepositoryFactory : Function2<Scope, ParametersHolder, HomeGrayRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): HomeGrayRepository {
        return HomeGrayRepository()
    }
}
