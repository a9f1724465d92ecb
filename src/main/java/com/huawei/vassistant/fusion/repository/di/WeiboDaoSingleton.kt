/*
 * Koin definition that resolves a Context from the scope and returns the Weibo DAO of the
 * OperationDatabase instance built from it.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context

import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeiboDaoSingleton : (Scope, ParametersHolder) -> WeiboDao {
    /**
     * A Context must be registered in the Koin graph, or resolving it here fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): WeiboDao = OperationDatabase.getInstance(scope.get<Context>()).weiboDao()
}
