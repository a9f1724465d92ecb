/*
 * Koin definition that resolves a Context from the scope and returns the H5 detail DAO of the
 * OperationDatabase instance built from it.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context

import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object H5DetailDaoSingleton : (Scope, ParametersHolder) -> H5DetailDao {
    override fun invoke(scope: Scope, params: ParametersHolder): H5DetailDao {
        // A Context must be registered in the Koin graph, or resolving it here fails.
        return OperationDatabase.getInstance(scope.get<Context>()).h5DetailDao()
    }
}
