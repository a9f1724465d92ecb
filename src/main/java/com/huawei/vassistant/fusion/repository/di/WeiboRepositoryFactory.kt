/*
 * Koin definition function that constructs a new WeiboRepository on each invoke call, resolving no
 * dependencies from the scope.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.weibo.WeiboRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeiboRepositoryFactory : Function2<Scope, ParametersHolder, WeiboRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): WeiboRepository {
        return WeiboRepository()
    }
}
