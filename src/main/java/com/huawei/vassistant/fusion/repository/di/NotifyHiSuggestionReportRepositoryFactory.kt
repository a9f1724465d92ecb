/*
 * Koin definition function that builds a NotifyHiSuggestionReportRepository from the operationapi
 * data layer.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotifyHiSuggestionReportRepositoryFactory :
    Function2<Scope, ParametersHolder, NotifyHiSuggestionReportRepository> {
    /**
     * Resolves the NotifyHiSuggestionReportDao from the scope and passes it to the constructor, so
     * the DAO must be registered and resolvable before this definition is requested.
     */
    override fun invoke(s: Scope, p: ParametersHolder): NotifyHiSuggestionReportRepository {
        return NotifyHiSuggestionReportRepository(s.get<NotifyHiSuggestionReportDao>())
    }
}
