/*
 * Koin definition function that builds a CloudConfigRepository, taking nothing from the scope, so
 * each invoke call constructs a new instance.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.config.CloudConfigRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CloudConfigRepositoryFactory : Function2<Scope, ParametersHolder, CloudConfigRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): CloudConfigRepository {
        return CloudConfigRepository()
    }
}
