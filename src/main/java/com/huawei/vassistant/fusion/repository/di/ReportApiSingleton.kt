/*
 * Koin definition that ignores its scope and parameters and supplies a new ReportApiImpl, exposed
 * to consumers only as the ReportApi interface.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportApiImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReportApiSingleton : (Scope, ParametersHolder) -> ReportApi {
    override fun invoke(scope: Scope, params: ParametersHolder): ReportApi = ReportApiImpl()
}
