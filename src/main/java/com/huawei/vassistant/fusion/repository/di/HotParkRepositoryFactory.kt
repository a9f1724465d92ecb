/*
 * Koin definition function that ignores its scope and parameters and builds a new
 * HotParkRepository on every invocation of it.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HotParkRepositoryFactory : (Scope, ParametersHolder) -> HotParkRepository{
    override fun invoke(scope: Scope, params: ParametersHolder): HotParkRepository = HotParkRepository()
}
