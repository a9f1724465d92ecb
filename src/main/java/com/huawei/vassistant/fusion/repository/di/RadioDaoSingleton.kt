/*
 * Koin definition that resolves a Context from the scope and returns the radio DAO of the
 * OperationDatabase instance built from it.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context

import com.huawei.operationapi.data.radio.RadioDao
import com.huawei.vassistant.fusion.repository.data.OperationDatabase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RadioDaoSingleton : (Scope, ParametersHolder) -> RadioDao {
    /**
     * A Context must be registered in the Koin graph, or resolving it here fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RadioDao = OperationDatabase.getInstance(scope.get<Context>()).radioDao()
}
