/*
 * Koin definition function that constructs a new GreetingRepository on each invoke call, resolving
 * no dependencies from the scope.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.greeting.GreetingRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GreetingRepositoryFactory : Function2<Scope, ParametersHolder, GreetingRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): GreetingRepository {
        return GreetingRepository()
    }
}
