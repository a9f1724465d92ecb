/*
 * Koin definition that resolves a Context from the scope and returns the HiSuggestion report DAO
 * of the OperationDatabase instance built from it.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao
import com.huawei.vassistant.fusion.repository.data.OperationDatabase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotifyHiSuggestionReportDaoSingleton : (Scope, ParametersHolder) -> NotifyHiSuggestionReportDao {
    override fun invoke(scope: Scope, params: ParametersHolder): NotifyHiSuggestionReportDao {
        // The DAO type comes from the operation API package while the database comes from this
        // module, so both sides must agree on the type.
        return OperationDatabase.getInstance(scope.get<Context>()).notifyHiSuggestionReportDao()
    }
}
