/*
 * Koin definition function that wraps the H5DetailDao resolved from the scope in a new
 * H5DetailRepository, so that DAO must be registered where this scope can reach it.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object H5DetailRepositoryFactory : Function2<Scope, ParametersHolder, H5DetailRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): H5DetailRepository {
        return H5DetailRepository(s.get<H5DetailDao>())
    }
}
