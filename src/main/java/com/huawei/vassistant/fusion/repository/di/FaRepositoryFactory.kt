/*
 * Koin definition function that ignores its scope and parameters and returns a freshly constructed
 * FaRepository on each invocation.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.fa.FaRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FaRepositoryFactory : (Scope, ParametersHolder) -> FaRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): FaRepository {
        return FaRepository()
    }
}
