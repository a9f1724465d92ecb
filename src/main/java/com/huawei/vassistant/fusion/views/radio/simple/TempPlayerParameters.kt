/*
 * Builds a Koin parameter holder containing the application context obtained from the presenter
 * given at construction, read again on every invocation.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class TempPlayerParameters internal constructor(private val presenter: SimplePlayerPresenter) :
    () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(SimplePlayerPresenter.getContext(presenter).applicationContext)
    }
}
