/*
 * Koin factory that builds a CardClickReporter from two Boolean values passed as injection
 * parameters.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.reportapi.CardClickReporter

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CardClickReporterFactory : (Scope, ParametersHolder) -> CardClickReporter {
    override fun invoke(scope: Scope, params: ParametersHolder): CardClickReporter {
        // Parameters are read by position, so callers must pass the home flag first and the
        // secondary flag second.
        val isHome = params.elementAt<Boolean>(0, Boolean::class)
        val isSecondary = params.elementAt<Boolean>(1, Boolean::class)
        return CardClickReporter(isHome, isSecondary)
    }
}
