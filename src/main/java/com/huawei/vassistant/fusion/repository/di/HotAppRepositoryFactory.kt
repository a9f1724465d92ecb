/*
 * Koin definition function that ignores its scope and parameters and builds a new HotAppRepository
 * on every invocation.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HotAppRepositoryFactory : (Scope, ParametersHolder) -> HotAppRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): HotAppRepository = HotAppRepository()
}
