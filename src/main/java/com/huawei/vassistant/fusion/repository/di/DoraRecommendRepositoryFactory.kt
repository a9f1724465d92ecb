/*
 * Koin definition function that builds a DoraRecommendRepository.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendDao
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DoraRecommendRepositoryFactory : Function2<Scope, ParametersHolder, DoraRecommendRepository> {
    /**
     * The repository is built around the DoraRecommendDao resolved from the scope, so that DAO
     * must be resolvable from this scope before the call.
     */
    override fun invoke(s: Scope, p: ParametersHolder): DoraRecommendRepository {
        return DoraRecommendRepository(s.get<DoraRecommendDao>())
    }
}
