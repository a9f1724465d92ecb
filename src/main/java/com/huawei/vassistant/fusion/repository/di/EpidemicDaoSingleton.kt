/*
 * Koin definition that resolves a Context from the scope and returns the epidemic DAO of the
 * OperationDatabase instance built from it.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context

import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EpidemicDaoSingleton : (Scope, ParametersHolder) -> EpidemicDao {
    override fun invoke(scope: Scope, params: ParametersHolder): EpidemicDao {
        // A Context must be registered in the Koin graph, or resolving it here fails.
        return OperationDatabase.getInstance(scope.get<Context>()).epidemicDao()
    }

}
