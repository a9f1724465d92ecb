/*
 * Koin definition function that constructs a new IpContentRepository on each invoke call, with no
 * dependencies resolved from the scope.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IpContentRepositoryFactory : Function2<Scope, ParametersHolder, IpContentRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): IpContentRepository {
        return IpContentRepository()
    }
}
