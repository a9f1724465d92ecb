/*
 * Koin definition function that builds a RadioRepository.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.data.radio.RadioDao
import com.huawei.operationapi.data.radio.RadioRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RadioRepositoryFactory : Function2<Scope, ParametersHolder, RadioRepository> {
    /**
     * The RadioDao comes from the scope, so resolving this repository also requires a RadioDao
     * definition to be reachable.
     */
    override fun invoke(s: Scope, p: ParametersHolder): RadioRepository {
        return RadioRepository(s.get<RadioDao>())
    }
}
