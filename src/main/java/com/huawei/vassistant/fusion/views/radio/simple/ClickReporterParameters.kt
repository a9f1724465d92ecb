/*
 * Supplies a Koin parameter factory whose every invocation builds a new holder carrying true
 * followed by false; INSTANCE shares one factory.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class ClickReporterParameters internal constructor() :
    () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(true, false)
    }

    companion object {
        val INSTANCE: () -> ParametersHolder = ClickReporterParameters()
    }
}
