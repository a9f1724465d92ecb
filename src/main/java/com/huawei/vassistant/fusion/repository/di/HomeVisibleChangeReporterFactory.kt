/*
 * Koin definition function that ignores its scope and parameters and returns a new
 * HomeVisibleChangeReporter each time it is invoked.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeVisibleChangeReporterFactory : (Scope, ParametersHolder) -> HomeVisibleChangeReporter {
    override fun invoke(scope: Scope, params: ParametersHolder): HomeVisibleChangeReporter {
        return HomeVisibleChangeReporter()
    }
}
