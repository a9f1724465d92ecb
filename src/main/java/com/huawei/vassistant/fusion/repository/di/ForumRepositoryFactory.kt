/*
 * Koin definition function that builds a ForumRepository, needing nothing from the scope; each
 * invoke returns a new instance.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.forum.ForumRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForumRepositoryFactory : Function2<Scope, ParametersHolder, ForumRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): ForumRepository {
        return ForumRepository()
    }
}
